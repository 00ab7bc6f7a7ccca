package com.vellefen.client.view.dashboard;

import unnamed.BaseActivity;

/**
 * Declares nothing of its own; all behaviour comes from BaseActivity.
 */
public final class DashboardDetailPesanan extends BaseActivity {
}
