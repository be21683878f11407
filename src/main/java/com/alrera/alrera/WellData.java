/*
 * Holds one well or point-of-interest record: name, type, company, API value, two coordinate pairs
 * each kept as text and as a double, image pathnames, and history and list counters. clear resets
 * every field to the same defaults the declarations give, so an instance can be reused.
 */
package com.alrera.alrera;

public class WellData
{
    public String sWellName = "";
    public String sPOIType = "";
    public String sCompany = "";
    public String sWellAPI = "";
    public String sWellPOILat = "";
    public String sWellPOILon = "";
    public double dWellPOILat = 0d;
    public double dWellPOILon = 0d;
    public String sWellBLat = "";
    public String sWellBLon = "";
    public double dWellBLat = 0d;
    public double dWellBLon = 0d;
    public String sPinImagePathname = "";
    public String sImageCompanyLogoPathname = "";
    /**
     * 99 is the default for both history fields here and in clear.
     */
    public int iPOIHistorySlot = 99;
    public int iHistoryCounter = 99;
    public int iListNum = 0;
    public int iPOIFrom = 0;

    public WellData() { clear(); }

    /**
     * Must list every field; one left out would keep its old value when an instance is reused.
     */
    public void clear()
    {
        sWellName = "";
        sPOIType = "";
        sWellAPI = "";
        sCompany = "";
        sWellPOILat = "";
        sWellPOILon = "";
        dWellPOILat = 0d;
        dWellPOILon = 0d;
        sWellBLat = "";
        sWellBLon = "";
        dWellBLat = 0d;
        dWellBLon = 0d;
        sPinImagePathname = "";
        sImageCompanyLogoPathname = "";
        iPOIHistorySlot = 99;
        iHistoryCounter = 99;
        iListNum = 0;
        iPOIFrom = 0;
    }

}
