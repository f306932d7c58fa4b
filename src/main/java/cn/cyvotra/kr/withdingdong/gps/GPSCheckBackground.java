/*
 * Obtains one location fix, trying the GPS provider first and falling back to the network
 * provider, then reports the outcome by broadcast. InitGPS registers this listener and queues a
 * watchdog message. If the watchdog fires without a fix, the handler switches to the network
 * provider; if network also produced nothing, it stops and sends BR_ACTION_GPS_EMPTY.
 * onLocationChanged saves the coordinates through Utils, sends BR_ACTION_GPS_SEND and stops. Both
 * end paths clear Utils.g_cGPSCheckBackground.
 */
package cn.cyvotra.kr.withdingdong.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cyvotra.kr.withdingdong.util.ShareValue;
import cn.cyvotra.kr.withdingdong.util.Utils;

public class GPSCheckBackground implements LocationListener {
    final long DISTANCE_UPDATE = 1;
    /**
     * TIME_UPDATE and DISTANCE_UPDATE are passed to requestLocationUpdates as the minimum time in
     * ms and minimum distance in metres between updates.
     */
    final long TIME_UPDATE = 10 * 1000;
    final long CHECK_TIME = 10 * 1000;
    final long DELAY_TIME = 30 * 1000;

    Context m_cContext;
    LocationManager m_cLocationMgr;

    double m_dLatitude, m_dLongitude;
    String m_strProvider = "";
    /**
     * Set by onLocationChanged and cleared by the next watchdog message; this is how a fix stops
     * the fallback from running.
     */
    boolean m_bGPS_Check = false;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object; that thread must have one.
     */
    Handler m_cHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // A fix arrived before this watchdog fired, so only the flag is cleared. Queued
                // watchdogs are never removed, so each one lands either here or in the fallback.
                if (m_bGPS_Check) {
                     m_bGPS_Check = false;
                } else {
                    // The order is fixed: GPS times out first, then network gets its own
                    // CHECK_TIME window, and a second timeout ends the attempt.
                    if (m_strProvider.trim().equals(LocationManager.GPS_PROVIDER)) {
                        InitGPS(LocationManager.NETWORK_PROVIDER);
                    } else {
                        // 위치를 얻지 못했음을 알린다
                        try {
                            StopGPS();
                            Utils.g_cGPSCheckBackground = null;

                            Intent cInt = new Intent();
                            cInt.setAction(ShareValue.BR_ACTION_GPS_EMPTY);
                            m_cContext.sendBroadcast(cInt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else if (msg.what == 1) {
                InitGPS(LocationManager.GPS_PROVIDER);
            }
        }
    };

    public GPSCheckBackground(Context cContext) {
        m_cContext = cContext;
        InitGPS(LocationManager.GPS_PROVIDER);
    }

    //--------------------------------------------------------------------------
    public void InitGPS(String strProvider) {
        try {
            // Unregisters any earlier provider so only one feeds this listener. StopGPS also nulls
            // the manager, which is why it is fetched again below.
            StopGPS();

            m_strProvider = strProvider;
            Utils.out("1===========Init GPS=====@@@@@@@@@@=====" + strProvider);

            if (m_cLocationMgr == null)
                m_cLocationMgr = (LocationManager) m_cContext.getSystemService(Context.LOCATION_SERVICE);

            m_cLocationMgr.requestLocationUpdates(strProvider, TIME_UPDATE, DISTANCE_UPDATE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Queued even if registration threw, so a failed request still reaches the timeout path
        // after 10 s.
        m_cHandler.sendEmptyMessageDelayed(0, CHECK_TIME);
    }

    //--------------------------------------------------------------------------
    public void StopGPS() {
        Utils.out("@@@@@@@@@==============GPS===STOP ================>>>>>>>!!!!");
        if (m_cLocationMgr != null)
            m_cLocationMgr.removeUpdates(this);

        m_cLocationMgr = null;
    }

    //--------------------------------------------------------------------------
    public double getLatitude() {
        return m_dLatitude;
    }

    //--------------------------------------------------------------------------
    public double getLongitude() {
        return m_dLongitude;
    }

    //--------------------------------------------------------------------------
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            //지정한 거리가 되었을때 경위도를 파악
            try {
                //For GPS_CHeck
                m_bGPS_Check = true;

                m_dLatitude = location.getLatitude();
                m_dLongitude = location.getLongitude();

                Utils.saveLatitude(m_cContext, m_dLatitude);
                Utils.saveLongitude(m_cContext, m_dLongitude);

                if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                    Utils.out("2-0=======GPS_PROVIDER=======Loaction Change=====dLatitude===>" + m_dLatitude);
                    Utils.out("2-1=======GPS_PROVIDER=======Loaction Change=====dLongitude===>" + m_dLongitude);
                } else {
                    Utils.out("3-0======Network_PROVIDER========Loaction Change=====dLatitude===>" + m_dLatitude);
                    Utils.out("3-1======Network_PROVIDER========Loaction Change=====dLongitude===>" + m_dLongitude);
                }

                Intent cInt = new Intent();
                cInt.setAction(ShareValue.BR_ACTION_GPS_SEND);
                m_cContext.sendBroadcast(cInt);

                //GPS를 꺼준다
                StopGPS();
                //GPS_TASK 를 지운다
                Utils.g_cGPSCheckBackground = null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //--------------------------------------------------------------------------
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    //--------------------------------------------------------------------------
    @Override
    public void onProviderEnabled(String provider) {
    }

    //--------------------------------------------------------------------------
    @Override
    public void onProviderDisabled(String provider) {
    }
}
