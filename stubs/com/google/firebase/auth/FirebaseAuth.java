/*
 * Stand-in for Firebase Authentication (not served; its sign-in runs against Google's servers).
 * Signs in locally: a phone credential passes when its code is the one PhoneAuthProvider sent for
 * that verification, a provider credential or custom token signs in the account it names. Each
 * account keeps its uid and profile for the life of the process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phone = (PhoneAuthCredential) credential;
            String number = PhoneAuthProvider.getInstance().checkCode(phone.getVerificationId(), phone.getSmsCode());
            if (number == null) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                        "The verification code is not the one that was sent."));
            }
            return Tasks.forResult(signIn("phone:" + number, number));
        }
        return Tasks.forResult(signIn(credential.getProvider() + ":" + credential.getToken(), null));
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CUSTOM_TOKEN",
                    "The custom token is empty."));
        }
        return Tasks.forResult(signIn("custom:" + token, null));
    }

    private synchronized AuthResult signIn(String account, String phoneNumber) {
        FirebaseUser user = accounts.get(account);
        if (user == null) {
            String uid = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
            user = new FirebaseUser(uid, phoneNumber);
            accounts.put(account, user);
        }
        currentUser = user;
        final FirebaseUser signedIn = user;
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return signedIn;
            }
        };
    }
}
