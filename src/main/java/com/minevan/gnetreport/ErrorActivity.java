/*
 * Shows a crash trace, passed in the "error" extra, in a scrolling text view under a Send button.
 * Pressing Send starts ErrorReportTask on this activity, shows a toast and closes the screen.
 */
package com.minevan.gnetreport;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Started by GNetWorldMainActivity's uncaught-exception handler with the stack trace in the
 * "error" extra. It shows the text in errorView, and the Send button posts it with
 * ErrorReportTask, which reads errorView.
 */
public class ErrorActivity extends Activity {

    TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        Button sendButton = new Button(this);
        sendButton.setText("Send error report");
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendReport();
            }
        });
        layout.addView(sendButton);

        errorView = new TextView(this);
        String error = getIntent().getStringExtra("error");
        // A missing extra leaves the view empty instead of passing null to setText.
        errorView.setText(error != null ? error : "");
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(errorView);
        layout.addView(scrollView);

        setContentView(layout);
    }

    void sendReport() {
        try {
            ErrorReportTask task = new ErrorReportTask(this);
            // From API 11, plain execute runs tasks one at a time on a shared serial executor, so
            // the thread pool keeps the report from waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= 11)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                task.execute();
            Toast.makeText(this, "Sending error report...", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        // This sits after the try, so the screen closes whether or not the task could be started.
        finish();
    }
}
