/*
 * Lets the user send feedback with pictures. The activity only relays system callbacks (picker
 * results, back, destroy) to FeedbackView, which holds the form and its state.
 */
package com.velreria.xcurrency.plus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velreria.xcurrency.plus.feedback.FeedbackView;

/**
 * Hosts the feedback form: hands the picker results to FeedbackView (1004 = a new picture from the
 * add slot, 1005 = a replaced picture), asks it before leaving on back, and tears it down with the
 * activity.
 */
public class FeedbackActivity extends AppCompatActivity {

    private FeedbackView feedbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_feedback);
        // Looked up once here; the other callbacks use it without a null check, so the layout must
        // contain feedback_view.
        feedbackView = (FeedbackView) findViewById(ViewIds.feedback_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick brings no picture.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Any other request code is left to the super call above.
        if (requestCode == 1004) {
            feedbackView.handleNewPictureResult(data);
        } else if (requestCode == 1005) {
            feedbackView.handlePickedPictureResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // confirmExit shows the exit dialog while the form has text; its yes button finishes.
        if (!feedbackView.confirmExit()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is torn down before super.onDestroy, while the activity is still whole.
        feedbackView.destroy();
        super.onDestroy();
    }
}
