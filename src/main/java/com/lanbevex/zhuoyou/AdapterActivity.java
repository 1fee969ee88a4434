package com.lanbevex.zhuoyou;

/**
 * Sits between GameBaseActivity and MainActivity. SelectServer hands its data on to
 * AdapterSelectServer, which does nothing here, so subclasses override only what they need.
 */
public class AdapterActivity extends GameBaseActivity {
    @Override
    protected void SelectServer(String info) {
        AdapterSelectServer(info);
    }
    public void AdapterSelectServer(String info) {

    }
}
