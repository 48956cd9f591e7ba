/*
 * Six-box verification-code entry: a hidden EditText holds the typed text, and afterTextChanged
 * mirrors it into six TextViews. It also colours each underline and places a cursor bar at the
 * next empty box. The blink comes from a background AsyncTask that counts second down and posts
 * messages to a Handler, which toggles whichever bar the field view points at. afterTextChanged
 * moves that target. Reaching six characters notifies the InputCompleteListener and sets second to
 * 0, so the loop stops and the last bar hides.
 */
package com.midanor.lcs.zjlcs.ui.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VerifyCodeView extends RelativeLayout {
    /**
     * The cursor bar the blink Handler toggles; afterTextChanged repoints it to the box at the
     * current input length.
     */
    private View view;
    private TextView[] textViews;
    private View[] lineViews;
    /**
     * Blink countdown. The loop runs from 10000 down to 1 at 500 ms per tick: 9999 ticks, about 83
     * minutes, unless a full code or the view's detach from its window sets it to 0.
     */
    private int second = 10000;
    private SendMsgAsy sendMsgAsy;
    private EditText editText;
    /**
     * Box count; the constructor wires exactly six ids into each array, so this value must match
     * the layout.
     */
    private static int MAX = 6;
    private View[] vlineViews;
    /**
     * Null until the first text change, so getEditContent returns null before any typing.
     */
    private String inputContent;
    private InputCompleteListener inputCompleteListener;

    public interface InputCompleteListener {
        public void inputComplete();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_verify_code, this);
        lineViews = new View[MAX];
        lineViews[0] = findViewById(R.id.line0);
        lineViews[1] = findViewById(R.id.line1);
        lineViews[2] = findViewById(R.id.line2);
        lineViews[3] = findViewById(R.id.line3);
        lineViews[4] = findViewById(R.id.line4);
        lineViews[5] = findViewById(R.id.line5);
        vlineViews = new View[MAX];
        vlineViews[0] = findViewById(R.id.line_v0);
        vlineViews[1] = findViewById(R.id.line_v1);
        vlineViews[2] = findViewById(R.id.line_v2);
        vlineViews[3] = findViewById(R.id.line_v3);
        vlineViews[4] = findViewById(R.id.line_v4);
        vlineViews[5] = findViewById(R.id.line_v5);
        textViews = new TextView[MAX];
        textViews[0] = (TextView) findViewById(R.id.tv_0);
        textViews[1] = (TextView) findViewById(R.id.tv_1);
        textViews[2] = (TextView) findViewById(R.id.tv_2);
        textViews[3] = (TextView) findViewById(R.id.tv_3);
        textViews[4] = (TextView) findViewById(R.id.tv_4);
        textViews[5] = (TextView) findViewById(R.id.tv_5);
        editText = (EditText) findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);
        setEditTextListener();
        // The first box starts as the blink target, matching an empty input.
        view = vlineViews[0];
        //to start the asyntask
        ExecutorService executor = Executors.newCachedThreadPool();
        sendMsgAsy = new SendMsgAsy();
        // executeOnExecutor runs the blink loop on this pool instead of AsyncTask's shared serial
        // executor, so other tasks do not wait behind it.
        sendMsgAsy.executeOnExecutor(executor);
    }

    private void setEditTextListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputContent = editText.getText().toString();
                // Fires on every change that leaves six characters, so deleting and retyping the
                // last digit notifies the listener again.
                if (inputCompleteListener != null && inputContent.length() == MAX) {
                    inputCompleteListener.inputComplete();
                }

                if (inputContent.length() == MAX) {
                    sendMsgAsy = null;
                    // Ends the blink loop at its next check. Nothing here restarts the task, so
                    // after clearCode the bar shows at box 0 without blinking.
                    second = 0;
                    vlineViews[MAX - 1].setVisibility(GONE);
                }

                // Example with input "12": boxes 0 and 1 show 1 and 2 with black underlines and
                // hidden bars. Box 2 gets the visible bar and becomes the blink target. Boxes 3 to
                // 5 stay empty, grey and without bars.
                for (int i = 0; i < MAX; i++) {
                    if (i < inputContent.length()) {
                        textViews[i].setText(String.valueOf(inputContent.charAt(i)));
                        lineViews[i].setBackgroundColor(getResources().getColor(R.color.v_black_button));
                        vlineViews[i].setVisibility(GONE);
                    } else {
                        textViews[i].setText("");
                        lineViews[i].setBackgroundColor(getResources().getColor(R.color.v_grey_line));
                        if (i == inputContent.length() && i != MAX) {
                            vlineViews[i].setVisibility(VISIBLE);
                            view = vlineViews[i];
                        } else {
                            vlineViews[i].setVisibility(GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The screen is closing: second = 0 ends the blink loop at its next check, as a full code
        // does.
        second = 0;
        super.onDetachedFromWindow();
    }

    public String getEditContent() {
        return inputContent;
    }

    public void clearCode() {
        // Goes through afterTextChanged, which empties every box and moves the cursor back to box
        // 0.
        editText.setText("");
    }

    private class SendMsgAsy extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // second is also set to 0 from the UI side. The loop reads it on each pass and exits
            // once it is 1 or less, then sends message 1 to hide the bar.
            while (second > 1) {
                second--;
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(1);
            return null;
        }

        /**
         * Built with the no-argument constructor when SendMsgAsy is created in the view
         * constructor, so it binds to that thread's Looper and its messages are handled on the
         * thread that built the view.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 flips the current bar between shown and hidden; any other value hides it.
                if (msg.what == 0) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        };

    }
}
