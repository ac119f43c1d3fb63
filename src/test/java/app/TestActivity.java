/*
 * Hosts test views in an AppCompat activity whose Material Components theme is set before
 * super.onCreate, as Material widgets need.
 */
package app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Material-themed host activity for the tests. */
public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }
}
