/* Stand-in for Firebase Authentication (see FirebaseAuth): what a sign-in's Task carries. */
package com.google.firebase.auth;

public interface AuthResult {
}
