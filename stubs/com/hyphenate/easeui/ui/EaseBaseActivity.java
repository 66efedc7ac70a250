// Stand-in for EaseUI (com.hyphenate.easeui.ui): base activity of the chat screen.
package com.hyphenate.easeui.ui;

import android.support.v7.app.AppCompatActivity;

public class EaseBaseActivity extends AppCompatActivity {
}
