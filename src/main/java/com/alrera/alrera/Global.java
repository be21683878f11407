/*
 * Application-wide holder for a state filter string that starts empty, read and written through a
 * getter and setter.
 */
package com.alrera.alrera;

import android.app.Application;

public class Global extends Application {

    private String m_sStateFilter = "";

    public String getStateFilter() {
        return m_sStateFilter;
    }

    public void setStateFilter(String sStateFilter) {
        this.m_sStateFilter = sStateFilter;
    }

}
