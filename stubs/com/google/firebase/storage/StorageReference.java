/* Stand-in for Firebase Storage (see FirebaseStorage): a reference to the root of the bucket. */
package com.google.firebase.storage;

public class StorageReference {
}
