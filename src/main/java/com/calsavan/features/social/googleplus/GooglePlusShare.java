/*
 * Builds Google+ share dialogs and launches them on Unity's current activity. Each of the three
 * starters fills a PlusShare.Builder with text and one kind of content (a deep link, an image
 * copied into the media store, or a URL). It then adds recipients parsed from JSON by
 * ExtractRecipients and starts the resulting intent with request code 0. The starters share the
 * blank-string check and the recipient parsing, and every step writes to the debug log under one
 * tag. No state is kept between calls; each call reads UnityPlayer.currentActivity afresh.
 */
package com.calsavan.features.social.googleplus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so its methods are used without an instance.
 */
public class GooglePlusShare {
	
	static final String TAG = "GooglePlusShare";
	
	/**
	 * Turns a JSON array of objects with m_GooglePlusID and m_DisplayName keys into Person entries
	 * in array order; for example, [{"m_GooglePlusID":"1","m_DisplayName":"A"}] yields one person.
	 * Null, blank or malformed input yields an empty list. Because the catch wraps the whole loop,
	 * an element that is not an object or lacks a key stops parsing there. Entries added before it
	 * are kept and later ones are dropped.
	 */
	private static ArrayList<Person> ExtractRecipients(String recipients_asJSON) {

    	debugLog("JAVA spawnSharingDialog recipients_asJSON: [" + recipients_asJSON + "]");
    	
        ArrayList<Person> recipientList = new ArrayList<Person>(); //needed for setRecipients method later
        
        try
        {
            if (Helper_IsValidString(recipients_asJSON)) {
                JSONArray jsonArray = new JSONArray(recipients_asJSON);

                if (jsonArray != null)
                {
                	final int nLength = jsonArray.length();            		
            		for(int i = 0; i < nLength; i++) {
            			JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null)
                        {
                            String googlePlusId = jsonObject.getString("m_GooglePlusID");
                            String displayName = jsonObject.getString("m_DisplayName");
                            final Person person = PlusShare.createPerson(googlePlusId, displayName);
                            recipientList.add(person);
                            debugLog("JAVA Adding person " + displayName + ", " + googlePlusId);
                        }
            		}
                }
            }
        }            
        catch (JSONException ex1)
        {
            debugLog("JAVA EXCEPTION (JSONException)" + ex1.toString());
        }

        return recipientList;
    }

    /**
     * True only for non-null text with at least one non-whitespace character; "  " fails because
     * trim strips leading and trailing whitespace before the emptiness test.
     */
    @SuppressLint("NewApi") 
    public static boolean Helper_IsValidString( final String s) {
        return (s != null) && !s.trim().isEmpty();
    }

    // ACTIVITY STARTERS
    public static void StartShareDeepLinkIntent( 
    		final String text, 
    		final String deepLinkId, 
    		final String title, 
    		final String description, 
    		final String thumbnailUrl, 
    		final String recipients_asJSON, 
    		final String currentUser_asJSON) 
    {
        PlusShare.Builder builder = new PlusShare.Builder(UnityPlayer.currentActivity);
        builder.setType("text/plain");
        builder.setText(text);

        // Recipients are attached only when the recipients string is non-blank, so a current user
        // given without recipients is ignored entirely.
        if (Helper_IsValidString(recipients_asJSON)) {
            ArrayList<Person> recipientList = ExtractRecipients(recipients_asJSON);

            if (Helper_IsValidString(currentUser_asJSON))
            {
                //API method to add recipients...
                debugLog("setRecipients SETTING SELF");
                ArrayList<Person> self = ExtractRecipients(currentUser_asJSON);
                // Only the first entry of the current-user array is used as the sender. Any
                // further entries are ignored; an empty or invalid array gives no sender.
                if (self.isEmpty()) builder.setRecipients(recipientList);
                else builder.setRecipients(self.get(0), recipientList);
            }
            else
            {
                //API method to add recipients...
                debugLog("setRecipients  JUST RECIPIENTS");
                builder.setRecipients(recipientList);
            }
        } else {
            debugLog("setRecipients NO RECIPIENTS");
        }

        //API method to attach the deep-link content...
        Uri thumbnailUri = Uri.parse(thumbnailUrl);
        // The deep-link id, title, description and thumbnail are set together in one call.
        builder.setContentDeepLinkId(deepLinkId, title, description, thumbnailUri);

        //INTENT!
        Intent intent = builder.getIntent();
        // Request code 0 is used by every starter, so the activity's result callback cannot tell
        // the three share kinds apart by code.
        UnityPlayer.currentActivity.startActivityForResult(intent, 0);
    }

    public static void StartShareImageIntent(
    		final String text, 
    		final String linkurl, 
    		final String imagePath, 
    		final String recipients_asJSON, 
    		final String currentUser_asJSON) 
    {

    	debugLog("StartShareImageIntent, recipients_asJSON:" + recipients_asJSON);
    	debugLog("StartShareImageIntent, currentUser_asJSON:" + currentUser_asJSON);
    	debugLog("StartShareImageIntent, linkurl:" + linkurl);
		debugLog("StartShareImageIntent, imagePath:" + imagePath);
    	
        
        PlusShare.Builder builder = new PlusShare.Builder(UnityPlayer.currentActivity);
        
        StringBuilder newText = new StringBuilder(String.valueOf(text));
        newText.append("\n").append(linkurl);
        
        builder.setText(newText.toString()); // need to append
        
        
        try {   	
        	final File file = new File(imagePath);
        	final String absolutePath = file.getAbsolutePath();    	
        	debugLog("StartShareImageIntent, absolutePath: " + absolutePath);
    		
        	// insertImage copies the file into the device image store and returns a content URI
        	// string, or null if no copy was made. The null is turned into FileNotFoundException
        	// so that one catch handles both failures.
        	final String uri = MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(), absolutePath, null, null);
        	if (uri == null) throw new FileNotFoundException("image store took no copy of " + absolutePath);
        	debugLog("StartShareImageIntent, photoUri: " + uri);
        	
            final Uri photoUri = Uri.parse(uri);
    		debugLog("StartShareImageIntent, actualURI: " + photoUri);
    		
            builder.setStream(photoUri); //android.net.URI corresponding to the content you want the user to share.
            // Stream and type are set only after the copy succeeds. On failure the share goes out
            // as text only, with no stream and no type set.
            builder.setType("image/png");            
        } catch (FileNotFoundException ex1)
        {
            // The failure is only logged; the dialog still opens with the text and any recipients.
            debugLog("JAVA EXCEPTION (FileNotFoundException)... (" + ex1.toString() + ") -> " + imagePath);                
        }

        //Recipients:
        if (Helper_IsValidString(recipients_asJSON)) {
            ArrayList<Person> recipientList = ExtractRecipients(recipients_asJSON);
            
            if (Helper_IsValidString(currentUser_asJSON))
            {
                //API method to add recipients...
                debugLog("setRecipients SETTING SELF");
                ArrayList<Person> self = ExtractRecipients(currentUser_asJSON);
                if (self.isEmpty()) builder.setRecipients(recipientList);
                else builder.setRecipients(self.get(0), recipientList);
            }
            else
            {
                //API method to add recipients...
                debugLog("setRecipients  JUST RECIPIENTS");
                builder.setRecipients(recipientList);                
            }
        } else  {
            debugLog("setRecipients NO RECIPIENTS");
        }

        // The intent is built last so it carries the text, the stream and the recipients set
        // above.
        Intent intent = builder.getIntent();
        UnityPlayer.currentActivity.startActivityForResult(intent, 0);
    }
    

    public static void StartShareLinkIntent( 
    		final String text, 
    		final String linkurl, 
    		final String recipients_asJSON,
    		final String currentUser_asJSON
	) {
    	
    	debugLog("StartShareLinkIntent, recipients_asJSON:" + recipients_asJSON);
    	debugLog("StartShareLinkIntent, currentUser_asJSON:" + currentUser_asJSON);
    	debugLog("StartShareLinkIntent, linkurl:" + linkurl);

        PlusShare.Builder builder = new PlusShare.Builder(UnityPlayer.currentActivity);
        builder.setType("text/plain");
        builder.setText(text);

        // linkurl becomes the shared content URL here, whereas the image starter only appends it
        // to the text.
        builder.setContentUrl(Uri.parse(linkurl)); //android.net.URI corresponding to the content you want the user to share.

        //Recipients:
        if (Helper_IsValidString(recipients_asJSON))
        {
            ArrayList<Person> recipientList = ExtractRecipients(recipients_asJSON);
            
            // Same recipient rules as the other starters: only the first parsed entry of the
            // current-user array is used as the sender.
            if (Helper_IsValidString(currentUser_asJSON))
            {
                //API method to add recipients...
                debugLog("setRecipients SETTING SELF - CLEAR");
                ArrayList<Person> self = ExtractRecipients(currentUser_asJSON);
                if (self.isEmpty()) builder.setRecipients(recipientList);
                else builder.setRecipients(self.get(0), recipientList);
            }
            else
            {
                //API method to add recipients...
                debugLog("setRecipients  JUST RECIPIENTS");
                builder.setRecipients(recipientList);  
            }
        } else   {
            debugLog("setRecipients NO RECIPIENTS");
        }

        // Nothing is returned to the caller; the outcome is reported only through the activity's
        // result callback.
        Intent intent = builder.getIntent();
        UnityPlayer.currentActivity.startActivityForResult(intent, 0);
    }

    // DEBUG
    static void debugLog(final String message) {
        // Logs at debug priority under TAG, with TAG also repeated at the start of the message
        // text.
        Log.d(TAG, TAG + ": " + message );
    }
}
