/*
 * Compound view with three up/down steppers for hour, minute and second, inflated from a layout
 * and first set to the current time. Each stepper click moves its field by one with wraparound,
 * within 0–23 for hours by default and 0–59 for minutes and seconds. With the default bounds, it
 * writes the two-digit text both to its TextView and to the matching static string on
 * SetAlarmActivity, then notifies the optional listener. The setters render the text and notify
 * the listener too, but leave SetAlarmActivity's strings alone. The public string getters return
 * what is displayed.
 */
package com.eldetia.drag.telephony;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetia.drag.R;
import com.eldetia.drag.SetAlarmActivity;

import java.util.Calendar;

public class NumberPicker1 extends RelativeLayout implements View.OnClickListener {
    TextView textView;
    TextView mintextview;
    TextView sectextview;
    Button btnUp;
    Button btnDown;
    Button minbtnup;
    Button minbtndown;
    Button secbtndown;
    Button secbtnup;
    /**
     * Inclusive hour bounds, changeable through setMinValue and setMaxValue; the minute and second
     * bounds have no setters in this class.
     */
    int start = 0;
    int end = 23;

    int minstart = 0;
    int minend = 59;
    int secstart = 0;
    int secend = 59;
    String min="";
    String sec="";
    String hours="";



    /**
     * Optional; when null, steppers and setters update the text without calling back.
     */
    private onValueChangeListener onvalueChangeListener;
    private Context context;

    /**
     * Every constructor stores the context before init, which needs it to get the layout inflater.
     */
    public NumberPicker1(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NumberPicker1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NumberPicker1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Pads single digits with a leading zero, then parses the shown text back; myval should lie in
     * 0–59, since a negative value shows as "0-5", which parseInt rejects. Example: 5 shows "05"
     * and enables minute-down, as 0 < 5 < 59.
     */
    public void setminvalue(int myval) {

        if (myval < 10) {
            mintextview.setText("0" + myval);
        } else {
            mintextview.setText("" + myval);
        }

        String val = getminText();
        int value = Integer.parseInt(val);

        // Minute-down is enabled only strictly inside the bounds, so 0 and 59 disable it, while
        // the up button is left alone.
        minbtndown.setEnabled(value < minend && value > minstart);

        if (onvalueChangeListener != null) {
            onvalueChangeListener.minvalueChanged(value);

        }
    }

    public void setsecondvalue(int myval) {

        if (myval < 10) {
            sectextview.setText("0" + myval);
        } else {
            sectextview.setText("" + myval);
        }

        String val = getsecText();
        int value = Integer.parseInt(val);

        secbtndown.setEnabled(value < secend && value > secstart);

        if (onvalueChangeListener != null) {
            onvalueChangeListener.secvalueChanged(value);

        }
    }



    /**
     * The private getters trim the text before parsing; the public getmin, getsec and gethours
     * return it untrimmed.
     */
    private String getText() {
        return textView.getText().toString().trim();
    }

    private String getminText() {
        return mintextview.getText().toString().trim();
    }

    private String getsecText() {
        return sectextview.getText().toString().trim();
    }
    /**
     * Only stores the bound; the shown hour and the down button's enabled state are not rechecked
     * until the next click or setValue.
     */
    public void setMaxValue(int value) {
        this.end = value;
    }

    public void setMinValue(int value) {
        this.start = value;
    }

    /**
     * Parses the shown hour, e.g. "07" gives 7.
     */
    public int getValue() {
        return Integer.parseInt(getText());
    }

    /**
     * This pads the hour the same way; like the buttons, it always calls the listener, even at
     * the bounds.
     */
    public void setValue(int myval) {

        if (myval < 10) {
            textView.setText("0" + myval);
        } else {
            textView.setText("" + myval);
        }

        String val = getText();
        int value = Integer.parseInt(val);

        // With the default bounds, setValue(23) or setValue(0) disables hour-down, while 12
        // enables it.
        btnDown.setEnabled(value < end && value > start);

        if (onvalueChangeListener != null) {
            onvalueChangeListener.valueChanged(value);

        }
    }

    private void init() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot true adds the inflated children to this layout, so the findViewById calls
        // below, made on this view, can find them.
        layoutInflater.inflate(R.layout.layout_number_picker, this, true);

        btnUp = findViewById(R.id.btn_up);
        btnDown = findViewById(R.id.btn_down);
        minbtnup = findViewById(R.id.min_btn_up);
        minbtndown = findViewById(R.id.min_btn_down);
        secbtndown = findViewById(R.id.sec_btn_down);
        secbtnup = findViewById(R.id.sec_btn_up);
        textView = findViewById(R.id.textView);
        mintextview = findViewById(R.id.min_textView);
        sectextview = findViewById(R.id.sec_textView);


        // Initial values come from the current time, e.g. 9:05:07 shows "09", "05", "07";
        // SetAlarmActivity's hour, min and sec are not set here, only when a stepper is clicked.
        Calendar c = Calendar.getInstance();
        int hour=c.get(Calendar.HOUR_OF_DAY);
        int min=c.get(Calendar.MINUTE);
        int sec=c.get(Calendar.SECOND);
        if (hour < 10) {
            textView.setText("0" + hour);
        } else {
            textView.setText("" + hour);
        }

        if (min < 10) {
            mintextview.setText("0" + min);
        } else {
            mintextview.setText("" + min);
        }

        if (sec < 10) {
            sectextview.setText("0" + sec);
        } else {
            sectextview.setText("" + sec);
        }
        // The hour buttons share this view's onClick; the other four get their own anonymous
        // listeners.
        btnUp.setOnClickListener(this);
        btnDown.setOnClickListener(this);


        minbtnup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getminText();
                int value = Integer.parseInt(txt);

                // At 59 the minute wraps to start with a "0" prefix, giving "00" for the default
                // start of 0; the down button's enabled state is left as it is.
                if (value == minend) {
                    value = minstart;
                    mintextview.setText("0"+String.valueOf(value));
                    SetAlarmActivity.min="0"+String.valueOf(value);
                } else if (value < minend) {
                    minbtndown.setEnabled(true);
                    value++;

                    // Reaching end skips padding; for 1–9 a zero is prefixed, e.g. 8 to 9 shows
                    // "09" and 9 to 10 shows "10".
                    if (value == minend) {
                        mintextview.setText(String.valueOf(value));
                        SetAlarmActivity.min=String.valueOf(value);
                    } else {
                        if (value < 10) {
                            mintextview.setText("0" + String.valueOf(value));
                            SetAlarmActivity.min = "0" + String.valueOf(value);
                        } else {
                            mintextview.setText(String.valueOf(value));
                            SetAlarmActivity.min=String.valueOf(value);
                        }
                    }
                }
                // Called on every click with the resulting value; if the shown value lay above
                // minend, e.g. after setminvalue(75), neither branch ran and the unchanged value
                // is reported.
                if (onvalueChangeListener != null) {
                    onvalueChangeListener.minvalueChanged(value);
                }
            }
        });

        // This mirrors minute-up with second bounds: 59 wraps to "00".
        secbtnup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getsecText();
                int value = Integer.parseInt(txt);

                if (value == secend) {
                    value = secstart;
                    sectextview.setText("0"+String.valueOf(value));
                    SetAlarmActivity.sec="0"+String.valueOf(value);
                } else if (value < secend) {
                    // The up step re-enables second-down, which setsecondvalue may have disabled
                    // at a bound.
                    secbtndown.setEnabled(true);
                    value++;

                    if (value == secend) {
                        sectextview.setText(String.valueOf(value));
                        SetAlarmActivity.sec=String.valueOf(value);
                    } else {
                        if (value < 10) {
                            sectextview.setText("0" + String.valueOf(value));
                            SetAlarmActivity.sec = "0" + String.valueOf(value);
                        } else {
                            sectextview.setText(String.valueOf(value));
                            SetAlarmActivity.sec=String.valueOf(value);
                        }
                    }
                }
                if (onvalueChangeListener != null) {
                    onvalueChangeListener.secvalueChanged(value);
                }
            }
        });

        // At 00 the value wraps to 59; stepping down to 0 shows "00".
        secbtndown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getsecText();
                int value = Integer.parseInt(txt);

                if (value == secstart) {
                    value = secend;
                    sectextview.setText(String.valueOf(value));
                    SetAlarmActivity.sec=String.valueOf(value);
                } else if (value > secstart) {
                    // Stepping down re-enables second-up; wrapping from 00 to 59 leaves both
                    // buttons as they are.
                    secbtnup.setEnabled(true);
                    value--;

                    if (value == secstart) {
                        sectextview.setText("0"+String.valueOf(value));
                        SetAlarmActivity.sec="0"+String.valueOf(value);
                    } else {
                        if (value < 10) {
                            sectextview.setText("0" + String.valueOf(value));
                            SetAlarmActivity.sec = "0" + String.valueOf(value);
                        } else {
                            sectextview.setText(String.valueOf(value));
                            SetAlarmActivity.sec=String.valueOf(value);
                        }
                    }
                }
                if (onvalueChangeListener != null) {
                    onvalueChangeListener.secvalueChanged(value);
                }
            }
        });

        // At 00 the value wraps to 59; stepping down to 0 shows "00".
        minbtndown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = getminText();
                int value = Integer.parseInt(txt);

                if (value == minstart) {
                    value = minend;
                    mintextview.setText(String.valueOf(value));
                    SetAlarmActivity.min=String.valueOf(value);
                } else if (value > minstart) {
                    minbtnup.setEnabled(true);
                    value--;

                    // Reaching start prefixes "0", so 1 down gives "00"; 10 down gives "09"
                    // through the branch below.
                    if (value == minstart) {
                        mintextview.setText("0"+String.valueOf(value));
                        SetAlarmActivity.min="0"+String.valueOf(value);
                    } else {
                        if (value < 10) {
                            mintextview.setText("0" + String.valueOf(value));
                            SetAlarmActivity.min="0" + String.valueOf(value);
                        } else {
                            mintextview.setText(String.valueOf(value));
                            SetAlarmActivity.min=String.valueOf(value);
                        }
                    }
                }
                if (onvalueChangeListener != null) {
                    onvalueChangeListener.minvalueChanged(value);
                }
            }
        });

    }

    /**
     * Parses the shown hour once, then the two ifs check by identity which hour button was
     * clicked; only btnUp and btnDown use this listener.
     */
    @Override
    public void onClick(View v) {
        String txt = getText();
        int value = Integer.parseInt(txt);

        if (v == btnUp) {


            // At the upper bound, the value wraps to start, for example 23 to "00".
            if (value == end) {
                value = start;
                textView.setText("0"+String.valueOf(value));
                SetAlarmActivity.hour="0"+String.valueOf(value);
            } else if (value < end) {
                // With the defaults, 22 steps to 23 and takes the unpadded end branch, showing
                // "23"; 9 steps to 10 and shows "10".
                btnDown.setEnabled(true);
                value++;

                if (value == end) {
                    textView.setText(String.valueOf(value));
                    SetAlarmActivity.hour=String.valueOf(value);
                } else {
                    if (value < 10) {
                        textView.setText("0" + String.valueOf(value));
                        SetAlarmActivity.hour="0" + String.valueOf(value);
                    } else {
                        textView.setText(String.valueOf(value));
                        SetAlarmActivity.hour=String.valueOf(value);
                    }
                }
            }
            // If the shown hour is above end, e.g. 18 after setMaxValue(12), neither branch runs:
            // the text and SetAlarmActivity.hour stay, yet the listener still gets 18.
            if (onvalueChangeListener != null) {
                onvalueChangeListener.valueChanged(value);
            }
        }

        if (v == btnDown) {
            // At start, the value wraps to end, for example 00 to "23".
            if (value == start) {
                value = end;
                textView.setText(String.valueOf(value));
                SetAlarmActivity.hour=String.valueOf(value);
            } else if (value > start) {
                // Stepping down re-enables hour-up; e.g. 1 reaches start and shows "00", and 10
                // shows "09".
                btnUp.setEnabled(true);
                value--;

                if (value == start) {
                    textView.setText("0"+String.valueOf(value));
                    SetAlarmActivity.hour="0"+String.valueOf(value);
                } else {
                    if (value < 10) {
                        textView.setText("0" + String.valueOf(value));
                        SetAlarmActivity.hour="0" + String.valueOf(value);
                    } else {
                        textView.setText(String.valueOf(value));
                        SetAlarmActivity.hour=String.valueOf(value);
                    }
                }

            }
            // Below start, e.g. after setMinValue raised it, the down click changes nothing but
            // still reports the shown hour.
            if (onvalueChangeListener != null) {
                onvalueChangeListener.valueChanged(value);
            }
        }
    }


    public void setOnValueChangeListener(onValueChangeListener onvalueChangeListener) {
        this.onvalueChangeListener = onvalueChangeListener;
    }

    /**
     * Returns the shown minute untrimmed, including its leading zero, e.g. "05".
     */
    public String getmin()
    {
        return mintextview.getText().toString();
    }
    public String getsec()
    {
        return sectextview.getText().toString();
    }
    public String gethours()
    {
        return textView.getText().toString();
    }

    /**
     * Every button press calls back, at the bounds too, and so do the setters.
     */
    public interface onValueChangeListener {
        /**
         * valueChanged gets the hour, minvalueChanged the minute and secvalueChanged the second,
         * each as the int after the change.
         */
        public void valueChanged(int value);
        public void minvalueChanged(int value);
        public void secvalueChanged(int value);

    }
}
