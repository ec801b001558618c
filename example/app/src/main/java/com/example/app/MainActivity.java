/*
 * Shows in the title view a greeting for the app's name with a question mark added, such as
 * "Hello, Demo?" for the name "Demo".
 */
package com.example.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.lib.Greeter;

public class MainActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    ((TextView) findViewById(R.id.title)).setText(message());
  }

  String message() {
    return new Greeter().greet(getString(R.string.app_name)) + "?";
  }
}
