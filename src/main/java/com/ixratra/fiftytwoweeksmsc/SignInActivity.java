/*
 * Collects an email and a password, refuses the attempt with a toast when either is empty, and
 * otherwise passes them to FirebaseAuth. Only a successful result leaves the screen: MainActivity
 * is started in a cleared task and this activity finishes. A failed result shows a toast and keeps
 * the entered values.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in with email and password, then starts MainActivity afresh so that the goals query is
 * built with the signed-in user's id.
 */
public class SignInActivity extends AppCompatActivity {

    EditText EmailEditText, PasswordEditText;
    Button SignInButton;

    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        mAuth = FirebaseAuth.getInstance();

        EmailEditText = (EditText) findViewById(R.id.email_EditText);
        PasswordEditText = (EditText) findViewById(R.id.password_EditText);
        SignInButton = (Button) findViewById(R.id.sign_in_Button);

        SignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = EmailEditText.getText().toString().trim();
                // The password is taken as typed and only the email is trimmed, so a password made
                // only of spaces still counts as filled in.
                String password = PasswordEditText.getText().toString();

                if (email.isEmpty() || password.isEmpty()) {
                    Toast.makeText(SignInActivity.this, "Enter your email and password.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Passing the activity scopes the listener to it, so the result is delivered on
                // the main thread and dropped if the activity has already stopped.
                mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(SignInActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Clears the task, so MainActivity and its fragments are created anew.
                            Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            // No detail of the failure is shown, and the fields keep their text
                            // for another try.
                            Toast.makeText(SignInActivity.this, "Sign in failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
