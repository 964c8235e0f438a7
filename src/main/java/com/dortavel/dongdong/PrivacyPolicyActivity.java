/*
 * Asks the user to accept the privacy policy before LoadActivity opens. The agreement is stored as
 * a boolean in a CacheStore under IS_PRIVACY_POLICY; once it is true, later launches skip the
 * layout and go straight on. Agree stores the flag and continues. Cancel only closes the screen,
 * so the prompt comes back on the next launch.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dortavel.common.util.CacheStore;
import com.dortavel.utils.SecretRuleSpan;

public class PrivacyPolicyActivity extends Activity {
    public static final String IS_PRIVACY_POLICY = "IS_PRIVACY_POLICY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every launch, before the stored agreement is read, including when the user has
        // already agreed.
        StatService.setAuthorizedState(this,false);
        final CacheStore cache = new CacheStore(this.getApplicationContext(),IS_PRIVACY_POLICY);
        boolean isAgree = cache.getBoolean(IS_PRIVACY_POLICY,false);
        // Returning before setContentView means a user who has agreed never sees this layout.
        if (isAgree)
        {
            toLoadActivity();
            return;
        }
        setContentView(R.layout.activity_privacy_policy);

        setContent();
        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cache.putBoolean(IS_PRIVACY_POLICY,true);
                toLoadActivity();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void toLoadActivity()
    {
        Intent intent = new Intent();
        intent.setClass(this,LoadActivity.class);
        // Finishing before starting keeps this screen out of the back stack, so Back from
        // LoadActivity does not return here.
        finish();
        startActivity(intent);
    }

    private void setContent()
    {
        TextView textView = (TextView) findViewById(R.id.tvContent);
        String strContent = "欢迎您使用示例应用！\n\n在使用App之前，请您阅读并充分理解示例应用的《隐私政策》，了解您的用户权益及相关数据的处理方法。如果您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务。我们将以业界领先的信息安全保护水平，保护您的个人信息，感谢您对示例应用的信任。";
        SpannableString spannableString = new SpannableString(strContent);
        // 35..41 covers the 《隐私政策》 link text
        spannableString.setSpan(new SecretRuleSpan(this),35,41, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod is needed for the clickable span to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
