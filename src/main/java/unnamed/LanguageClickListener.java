package unnamed;

import android.view.View;

import com.vellefen.client.view.akun.SettingActivity;

/**
 * Language buttons of SettingActivity: kind 0 Indonesian, kind 1 English. localLang is the
 * language in use when the screen opened.
 */
public final class LanguageClickListener implements View.OnClickListener {
    public final String localLang;
    public final SettingActivity activity;
    public final int kind;

    public LanguageClickListener(String localLang, SettingActivity activity, int i) {
        this.localLang = localLang;
        this.activity = activity;
        this.kind = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingActivity.switchToIndonesian(this.localLang, this.activity, view);
                return;
            default:
                SettingActivity.switchToEnglish(this.localLang, this.activity, view);
                return;
        }
    }
}
