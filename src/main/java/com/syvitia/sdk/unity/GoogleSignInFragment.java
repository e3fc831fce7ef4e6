/*
 * Runs a Google sign-in for Unity through a headless fragment. StartSignIn stores the client id in
 * a static field and adds the fragment to the current Unity activity. onStart builds sign-in
 * options that ask for an ID token for that id plus the email, then launches the sign-in intent.
 * onActivityResult hands either the token or the exception text to the listener, signs the client
 * out and removes the fragment. Because the client id is static, the latest StartSignIn call
 * decides which id any instance's onStart uses.
 */
package com.syvitia.sdk.unity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

/*
 *  
 * GoogleSignInFragment is the fragment implement GoogleSignIn  
 */
public class GoogleSignInFragment extends Fragment {
	
	/**
	 * Written by StartSignIn before the fragment is added, and read later in onStart when the
	 * options are built.
	 */
	static String sClientId;
	
    /**
     * The same tag adds the fragment in StartSignIn and finds it again for removal in
     * onActivityResult.
     */
    final static String Tag =  "GoogleSignInFragmentTag"; 
    /**
     * Lets onActivityResult tell the sign-in result apart from any other result delivered to this
     * fragment.
     */
    final static int SignInRequestCode = 1 ;

    TokenListener listener = null;
    GoogleSignInClient googleSignInClient = null;
    
    public static void StartSignIn(String clientId,TokenListener listener){
        sClientId = clientId;
        FragmentManager fm = UnityPlayer.currentActivity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        GoogleSignInFragment fragment = new GoogleSignInFragment();
        fragment.setListener(listener);
        // Kept across a rotation, so the recreated activity hands the result to this listener.
        fragment.setRetainInstance(true);
        transaction.add(fragment,Tag);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }
    
    public void setListener(TokenListener listener){
    	this.listener = listener;
    }
    
    @Override
    public void onStart() {
        super.onStart();
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
		        .requestIdToken(sClientId)
		        .requestEmail()
		        .build();
		googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
		Intent signInIntent = googleSignInClient.getSignInIntent() ;
		// The result comes back to this fragment's onActivityResult with SignInRequestCode.
		startActivityForResult(signInIntent, SignInRequestCode);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SignInRequestCode){
	        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
	        try {
	            // getResult throws ApiException for a failed sign-in, and the catch below then
	            // reports false with the exception text in place of a token.
	            GoogleSignInAccount account = task.getResult(ApiException.class);
	            Log.e(Tag, account.getEmail());
				String token = account.getIdToken();
				if (listener != null) listener.onComplete(true, token);
	        } 
	        catch (Exception e) {
	            Log.w("", e.toString());
	            if (listener != null) listener.onComplete(false, e.toString());
	        }
			// Clears the client's signed-in account once the result is delivered, so the next
			// StartSignIn does not start from a cached account.
			googleSignInClient.signOut();
			
			FragmentManager fm = getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// Removes the fragment after one result, so each StartSignIn is a one-shot flow.
			transaction.remove(getFragmentManager().findFragmentByTag(Tag)).commit();
		}
	}
}
