// Stand-in for the maker's separate news app (cn.midanor.toutiao), which can't be had. Instead of
// the news reader it opens a screen with one line saying what it stands for.
package cn.midanor.toutiao;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Placeholder screen for the news app.
 */
public class ToutiaoMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("此页代替独立的头条新闻应用（该应用不在本构建中）");
        setContentView(text);
    }
}
