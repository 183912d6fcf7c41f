package com.quadetec.madaniyoutube.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.database.AppDatabase;
import app.model.AppSession;
import app.model.User;

import com.google.android.material.snackbar.Snackbar;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.ActivityLauncher;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Sign-in on first run: stores a local user and makes it the session user. No outside service is
 * asked.
 */
public class LoginActivity extends AppCompatActivity
{
    private CoordinatorLayout rootLayout;
    private EditText nameView;
    private EditText emailView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        rootLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        nameView = (EditText) findViewById(R.id.editTextLoginName);
        emailView = (EditText) findViewById(R.id.editTextLoginEmail);

        if (!AppDatabase.isInitialized())
        {
            AppDatabase.init(this);
        }

        findViewById(R.id.buttonLogin).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                signIn();
            }
        });
    }

    private void signIn()
    {
        String name = nameView.getText().toString().trim();
        String email = emailView.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email))
        {
            Snackbar.make(rootLayout, "Please enter your name and email!", Snackbar.LENGTH_LONG).show();
            return;
        }

        // Named by the account, so the same email finds its favorites backup on a new install.
        String userKey = "user_" + UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString();
        AppDatabase.insertUser(new User(0, userKey, name, email, "", "", "", "local"));

        AppSession session = AppDatabase.getSettings();
        session.setUser(userKey);
        AppDatabase.updateSettings(session);

        ActivityLauncher.launchForResult(this, new Intent(this, MainActivity.class), 0, rootLayout);
        finish();
    }
}
