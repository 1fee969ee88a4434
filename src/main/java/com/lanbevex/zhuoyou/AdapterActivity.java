package com.lanbevex.zhuoyou;

/**
 * Sits between GameBaseActivity and MainActivity. Both methods do nothing here, so subclasses
 * override only what they need.
 */
public class AdapterActivity extends GameBaseActivity {
    @Override
    protected void SelectServer(String info) {

    }
    public void AdapterSelectServer(String info) {

    }
}
