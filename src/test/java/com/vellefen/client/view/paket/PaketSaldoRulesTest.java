/*
 * Checks that both the packages screen and the balances screen show their empty-data panel with
 * the "belum ada data" string when both shared lists are empty. The lists are cleared after
 * AppHost.prepare, so each activity launched afterwards finds nothing in VariableManager.
 */
package com.vellefen.client.view.paket;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.vellefen.client.AppHost;
import com.vellefen.client.R;
import com.vellefen.client.helper.VariableManager;
import com.vellefen.client.view.saldo.SaldoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My packages and my balances with none of either, as MainActivity's listeners leave the lists then. */
@RunWith(RobolectricTestRunner.class)
public class PaketSaldoRulesTest {
    @Test
    public void noPackagesOrBalancesShowTheEmptyNote() {
        AppHost.prepare();
        VariableManager.INSTANCE.getLanggananlist().clear();
        VariableManager.INSTANCE.getSaldolist().clear();

        // Both screens use the same noData and txt_nodata ids, so one loop runs the same two
        // assertions against each launched activity in turn.
        for (Class<?> screen : new Class<?>[] {PaketActivity.class, SaldoActivity.class}) {
            Activity activity = AppHost.launch(new Intent(AppHost.app(), screen));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
            assertEquals(activity.getString(R.string.belum_ada_data), ((TextView) activity.findViewById(R.id.txt_nodata)).getText().toString());
        }
    }
}
