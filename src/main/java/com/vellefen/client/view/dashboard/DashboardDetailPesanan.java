package com.vellefen.client.view.dashboard;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Declares nothing of its own; all behaviour comes from AppCompatActivity.
 */
public final class DashboardDetailPesanan extends AppCompatActivity {
}
