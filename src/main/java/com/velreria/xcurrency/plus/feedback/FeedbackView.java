/*
 * A feedback screen that collects a message of up to 200 weighted characters, a contact of up to
 * 30 characters and some pictures, and hands them to a FeedbackPresenter. Text watchers on both
 * fields keep the submit button enabled only while every limit holds. The counter's text color
 * doubles as the record of whether the message is within its limit. setPictures,
 * onAddPictureFailed, onSubmitFailed and showSuccessDialog are public entry points for results,
 * and the host passes picture results in through the two handle methods. Leaving with text entered
 * goes through a confirm dialog.
 */
package com.velreria.xcurrency.plus.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lib.base.ui.util.WindowUtils;

import butterknife.BindView;

import com.velreria.xcurrency.plus.BaseLayout;
import com.velreria.xcurrency.plus.DrawableRes;
import com.velreria.xcurrency.plus.R;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.util.FontUtil;

import java.util.List;

public class FeedbackView extends BaseLayout implements ImageRemovalListener, View.OnClickListener, PictureAdapter.PictureClickListener {


    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.word_sum)
    TextView wordSum;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.horizontal_recycleview)
    RecyclerView horizontalRecycleView;

    @BindView(R.id.contact_way)
    EditText contactWay;

    /**
     * Holds the left, top and right system window insets recorded by fitSystemWindows. Index 3 is
     * not written in this class.
     */
    private int[] insets = new int[4];
    private PictureAdapter pictureAdapter;

    /**
     * These dialogs are created lazily on first use and then reused. destroy cancels or releases
     * whichever of them exist.
     */
    private CommonDialog exitDialog;
    private CommonDialog successDialog;

    private LoadingDialog progressDialog;

    private FeedbackPresenter presenter;

    public FeedbackView(Context context) {
        this(context, null);
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The presenter is created in the constructor, so it exists before onFinishInflate and
        // before any listener can fire.
        presenter = new FeedbackPresenter(context, this);
    }

    /**
     * Weighs characters rather than words: each char below 0x80 counts 1 and every other char
     * counts 2. For example, "aé" gives 1 + 2 = 3, and empty or null text gives 0.
     */
    private int countWords(String content) {
        if (TextUtils.isEmpty(content)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c < 0x80) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        return count;
    }

    /**
     * Needs pictureAdapter, so it must run after initViews has created the adapter in
     * initRecyclerView.
     */
    private void bindListeners() {

        backImg.setOnClickListener(this);
        submit.setOnClickListener(this);

        content.addTextChangedListener(contentWatcher);

        contactWay.addTextChangedListener(contactWatcher);

        pictureAdapter.setPictureClickListener(this);
    }

    private TextWatcher contactWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * The color check stands in for the length check, because contentWatcher sets the counter to
     * #a1a7ab only while the weighted count is at most 200. The 30 limit on the contact counts
     * plain chars, not weighted ones.
     */
    private void updateSubmitState() {
        if ((!TextUtils.isEmpty(contactWay.getText()))
                && (!TextUtils.isEmpty(content.getText()))
                && (wordSum.getCurrentTextColor() == Color.parseColor("#a1a7ab"))
                && (contactWay.getText().length() <= 30)) {
            submit.setClickable(true);
            submit.setEnabled(true);
            submit.setTextColor(Color.parseColor("#3876e5"));
        } else {
            submit.setClickable(false);
            submit.setEnabled(false);
            submit.setTextColor(Color.parseColor("#cbcfd3"));
        }
    }

    private TextWatcher contentWatcher = new TextWatcher() {

        private int oldLength;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the count before the edit, so the toast appears only when an edit crosses
            // the limit.
            oldLength = countWords(s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int changedSize = countWords(s.toString());
            // Going from 199 to 201 shows the toast once. A later edit from 201 to 203 only keeps
            // the counter in #ff6872 and shows "203/200".
            if (changedSize > 200) {
                if (oldLength <= 200) {
                    Toast.makeText(getContext(), StringIds.feedback_content_more_than_200, Toast.LENGTH_SHORT).show();
                }
                wordSum.setTextColor(Color.parseColor("#ff6872"));
            } else {
                wordSum.setTextColor(Color.parseColor("#a1a7ab"));
            }
            wordSum.setText(changedSize + "/200");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after onTextChanged has recolored the counter, so updateSubmitState sees the
            // new state.
            updateSubmitState();
        }
    };

    private void initRecyclerView() {
        // Lays out the thumbnails as a single horizontal row.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL);
        horizontalRecycleView.setLayoutManager(staggeredGridLayoutManager);
        pictureAdapter = new PictureAdapter(getContext(), this);
        horizontalRecycleView.setAdapter(pictureAdapter);
    }

    private void initViews() {
        // Casts the context to Activity, so this view must be inflated inside an activity.
        WindowUtils.fitStatusBar((Activity) getContext(), this);

        // Submit stays disabled until the watchers find both fields filled.
        submit.setClickable(false);
        submit.setEnabled(false);

        initRecyclerView();

        backImg.setBackgroundResource(DrawableRes.plus_ripple_rounded_oval_bg);

        wordSum.setTypeface(FontUtil.getRegularFont());
        contactWay.setTypeface(FontUtil.getRegularFont());
    }

    @Override
    public void onClick(View v) {
        if (v == backImg) {
            // confirmExit returns true when it has shown the dialog, and the dialog then finishes
            // the activity itself. With both fields empty, the activity finishes at once.
            if (!confirmExit())
                ((Activity) getContext()).finish();
        } else if (v == submit) {
            submitFeedback();
        }
    }

    @Override
    public void onImageDeleted(int position) {
        presenter.removeImage(position);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // From API 20 on, the left, top and right insets are copied into insets first. Both
        // branches then defer to the base handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            return super.fitSystemWindows(insets);
        } else {
            return super.fitSystemWindows(insets);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (exitDialog != null) {
            exitDialog.cancelDialog();
        }

        if (successDialog != null) {
            successDialog.cancelDialog();
        }

        if (progressDialog != null) {
            progressDialog.releaseContext();
        }

        if (pictureAdapter != null) {
            pictureAdapter.release();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    /**
     * Holds the position of the last tapped picture, or -1 until one is tapped.
     * handlePickedPictureResult passes it on, while handleNewPictureResult always passes -1.
     */
    private int selectedPosition = -1;

    public void handleNewPictureResult(Intent data) {
        presenter.onImageResult(-1, data);
    }

    public void handlePickedPictureResult(Intent data) {
        presenter.onImageResult(selectedPosition, data);
    }

    public boolean confirmExit() {
        // Text in either field counts as input worth confirming. The dialog is built once and
        // reused on later calls.
        if ((!TextUtils.isEmpty(content.getText())) || (!TextUtils.isEmpty(contactWay.getText()))) {
            if (exitDialog == null) {
                exitDialog = new CommonDialog(getContext());
                exitDialog.setup(getContext().getString(StringIds.plus_dialog_exit_feedback_title)
                        , getContext().getString(StringIds.plus_dialog_exit_feedback_msg),
                        getContext().getString(StringIds.plus_btn_cancel),
                        getContext().getString(StringIds.plus_still_exit));
                exitDialog.getYesBtn().setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        exitDialog.dismiss();
                        ((Activity) getContext()).finish();
                    }
                });
            }

            exitDialog.show();
            return true;
        }
        return false;
    }

    public void setPictures(List<String> files) {
        pictureAdapter.setPictures(files);
    }

    public void onAddPictureFailed() {
        Toast.makeText(getContext(), StringIds.plus_add_picture_fail_tips, Toast.LENGTH_SHORT).show();
    }

    public void submitFeedback() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
        }
        progressDialog.show();

        presenter.submit(content.getText().toString(), contactWay.getText().toString());
    }

    /**
     * Expects submitFeedback to have run first, since progressDialog is only created there. The
     * same holds for showSuccessDialog.
     */
    public void onSubmitFailed() {
        progressDialog.dismiss();
        Toast.makeText(getContext(), StringIds.plus_error_network_tips, Toast.LENGTH_SHORT).show();
    }

    public void showSuccessDialog() {
        progressDialog.dismiss();
        if (successDialog == null) {

            successDialog = new CommonDialog(getContext());
            // The empty no text makes CommonDialog hide its no button. That leaves one button,
            // which closes the dialog and finishes the activity.
            successDialog.setup(getContext().getString(StringIds.plus_dialog_feedback_succeed_title)
                    , getContext().getString(StringIds.plus_dialog_feedback_succeed_msg),
                    "",
                    getContext().getString(StringIds.plus_i_know));

            successDialog.getYesBtn().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    successDialog.dismiss();
                    ((Activity) getContext()).finish();
                }
            });
        }

        successDialog.show();
    }

    @Override
    public void onPictureSelected(int position) {
        selectedPosition = position;
    }
}
