/*
 * Shows two lists of menu rows, one for account settings and one for help and info, each filled
 * from MenulistModel items and shown through AkunAdapter in a CustomListView. A row click is
 * routed by its position. The account list opens profile editing, opens the language screen, or
 * asks to clear the cache and then restarts the app at SplashScreen. The help list stores a page
 * key in VariableManager and opens Bantuan or CheckVersion. Row positions follow the order in
 * which setMenu and setMenu2 add items, so reordering those adds changes which screen a row opens.
 */
package com.vellefen.client.view.akun;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.vellefen.client.R;
import com.vellefen.client.SplashScreen;
import com.vellefen.client.custom.CustomListView;
import com.vellefen.client.helper.FunctionManager;
import com.vellefen.client.helper.LocaleHelper;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.model.MenulistModel;
import com.vellefen.client.view.support.Bantuan;
import com.vellefen.client.view.support.CheckVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import kotlin.io.FileTreeWalk;
import kotlin.io.FilesKt;

public final class MenuSupport extends AppCompatActivity {
    /**
     * Rows of the account list; openMainMenuItem handles positions 0 to 2 of it.
     */
    private List<MenulistModel> dataList;
    /**
     * Rows of the help list; openHelpMenuItem handles positions 0 to 4 of it.
     */
    private List<MenulistModel> dataList2;


    public MenuSupport() {
        this.dataList = new ArrayList<>();
        this.dataList2 = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FunctionManager.Companion.setStatusBar(getWindow(), this, R.drawable.bg_gradient_primary2);
        setContentView(R.layout.activity_menu_bantuan);
        LocaleHelper.INSTANCE.setLocale(this);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getString(R.string.Pengaturan));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((TextView) findViewById(R.id.judul)).setText(getString(R.string.akun));
        ((TextView) findViewById(R.id.judul2)).setText(getString(R.string.bantuan_dan_info));
        // Each list is filled before its adapter is built, so the adapter holds every row from the
        // start; setMenu2 below runs before its adapter for the same reason.
        setMenu();
        ((CustomListView) findViewById(R.id.listView)).setAdapter(new AkunAdapter(this, this.dataList));
        ((CustomListView) findViewById(R.id.listView)).setOnItemClickListener((parent, view, position, id) -> handleMenuClick(this, parent, view, position, id));
        setMenu2();
        ((CustomListView) findViewById(R.id.listView2)).setAdapter(new AkunAdapter(this, this.dataList2));
        ((CustomListView) findViewById(R.id.listView2)).setOnItemClickListener((parent, view, position, id) -> handleHelpClick(this, parent, view, position, id));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is acted on, yet any other item is still reported as handled
        // by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Add order sets the row positions: 0 edit profile, 1 change language, 2 clear cache, matching
     * the branches in openMainMenuItem.
     */
    private final void setMenu() {
        MenulistModel profil = new MenulistModel();
        profil.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_owner));
        profil.setJudul(getString(R.string.edit_profil));
        this.dataList.add(profil);

        MenulistModel bahasa = new MenulistModel();
        bahasa.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_translate));
        bahasa.setJudul(getString(R.string.ganti_bahasa));
        this.dataList.add(bahasa);

        MenulistModel clearcache = new MenulistModel();
        clearcache.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_icon_cache));
        clearcache.setJudul("Clear Cache");
        this.dataList.add(clearcache);
    }

    /**
     * Add order sets the positions openHelpMenuItem checks: 0 FAQ, 1 help centre, 2 privacy
     * policy, 3 terms and conditions, 4 about the app.
     */
    private final void setMenu2() {
        MenulistModel sePerlu = new MenulistModel();
        sePerlu.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_faq));
        sePerlu.setJudul(getString(R.string.sering_ditanyakan));
        this.dataList2.add(sePerlu);
        MenulistModel pusat = new MenulistModel();
        pusat.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_cari));
        pusat.setJudul(getString(R.string.pusatbantuan));
        this.dataList2.add(pusat);
        MenulistModel privasi = new MenulistModel();
        privasi.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_privasi));
        privasi.setJudul(getString(R.string.kebijakan_privasi));
        this.dataList2.add(privasi);
        MenulistModel toc = new MenulistModel();
        toc.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_toc));
        toc.setJudul(getString(R.string.syarat_dan_ketentuan));
        this.dataList2.add(toc);
        MenulistModel tent = new MenulistModel();
        tent.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_menu_about));
        tent.setJudul(getString(R.string.tentang_aplikasi));
        this.dataList2.add(tent);
    }

    /**
     * These public static methods only forward to the private handlers below; the listeners set in
     * onCreate and the cache dialog buttons call them.
     */
    public static void handleMenuClick(MenuSupport menuSupport, AdapterView adapterView, View view, int i, long id) {
        openMainMenuItem(menuSupport, adapterView, view, i, id);
    }

    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        closeDialog(dialogInterface, i);
    }

    public static void handleHelpClick(MenuSupport menuSupport, AdapterView adapterView, View view, int i, long id) {
        openHelpMenuItem(menuSupport, adapterView, view, i, id);
    }

    public static void confirmDeleteCache(MenuSupport menuSupport, DialogInterface dialogInterface, int i) {
        clearCacheAndRestart(menuSupport, dialogInterface, i);
    }

    /**
     * Position 0 opens AkunEdit, 1 opens SettingActivity and 2 asks before clearing the cache; any
     * other position does nothing.
     */
    private static final void openMainMenuItem(MenuSupport activity, AdapterView adapterView, View view, int position, long id) {
        if (position != 0) {
            if (position == 1) {
                activity.startActivity(new Intent(activity, SettingActivity.class));
            } else if (position == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("");
                builder.setMessage("Delete Cache ?");
                // Only the positive button clears the cache; the negative one just dismisses the
                // dialog and leaves the cache untouched.
                builder.setPositiveButton(activity.getString(R.string.Ya), (dialog, which) -> confirmDeleteCache(activity, dialog, which));
                builder.setNegativeButton(activity.getString(R.string.Tidak), MenuSupport::dismissDialog);
                builder.create().show();
            }
        } else {
            activity.startActivity(new Intent(activity, AkunEdit.class));
        }
    }


    private static final void closeDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private static final void clearCacheAndRestart(MenuSupport activity, DialogInterface dialog, int which) {
        // After FunctionManager's own cache deletion, the cache directory is walked again so that
        // whatever is left gets removed here.
        FunctionManager.Companion.deleteCache(activity);
        File folder = activity.getApplicationContext().getCacheDir();
        // Bottom-up order visits files before the folders that hold them, so each folder is
        // already empty when delete is tried on it, which File.delete needs for directories; the
        // cache folder itself comes last.
        FileTreeWalk walk = FilesKt.walkBottomUp(folder);
        Iterator<File> it = walk.iterator();
        // Delete every entry of the cache folder; flag records whether all of them are gone
        boolean flag = true;
        while (it.hasNext()) {
            File file = (File) it.next();
            // A failed delete counts against the result only if the file still exists; for
            // example, a file already gone when reached is not treated as left over.
            if (file.delete()) continue;
            if (!file.exists()) continue;
            flag = false;
        }
        // The toast and the restart happen no matter what the walk left behind.
        Toast.makeText(activity, "Cache cleared", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(activity, SplashScreen.class);
        // CLEAR_TASK together with NEW_TASK clears the current task, so the app starts fresh at
        // SplashScreen with no old screens behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Each position stores a page key in VariableManager before starting its screen: 0 faq, 1
     * help, 2 privacy-policies and 3 term-condition open Bantuan, while 4 sets an empty key and
     * opens CheckVersion. Other positions do nothing.
     */
    private static final void openHelpMenuItem(MenuSupport activity, AdapterView adapterView, View view, int position, long id) {
        if (position != 0) {
            if (position != 1) {
                if (position != 2) {
                    if (position != 3) {
                        if (position == 4) {
                            VariableManager.INSTANCE.setTarget_page("");
                            activity.startActivity(new Intent(activity, CheckVersion.class));
                        }
                    } else {
                        VariableManager.INSTANCE.setTarget_page("term-condition");
                        activity.startActivity(new Intent(activity, Bantuan.class));
                    }
                } else {
                    VariableManager.INSTANCE.setTarget_page("privacy-policies");
                    activity.startActivity(new Intent(activity, Bantuan.class));
                }
            } else {
                VariableManager.INSTANCE.setTarget_page("help");
                activity.startActivity(new Intent(activity, Bantuan.class));
            }
        } else {
            VariableManager.INSTANCE.setTarget_page("faq");
            activity.startActivity(new Intent(activity, Bantuan.class));
        }
    }
}
