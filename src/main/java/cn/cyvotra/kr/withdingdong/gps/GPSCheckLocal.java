/*
 * Keeps refreshing the saved location in a repeating cycle that starts with the network provider.
 * InitGPS registers this listener and queues a 10 s watchdog. On a timeout without a fix, a GPS
 * attempt falls back to network, and a network attempt stops and retries with GPS after
 * DELAY_TIME. A fix saves the coordinates through Utils, stops updates and schedules the same GPS
 * restart 30 s later. The cycle therefore has no end state and sends no broadcast.
 */
package cn.cyvotra.kr.withdingdong.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.cyvotra.kr.withdingdong.util.Utils;

public class GPSCheckLocal implements LocationListener {
    final long DISTANCE_UPDATE = 1;
    final long TIME_UPDATE = 10 * 1000;
    final long CHECK_TIME = 10 * 1000;
    final long DELAY_TIME = 30 * 1000;

    Context m_cContext;
    LocationManager m_cLocationMgr;

    double m_dLatitude, m_dLongitude;
    String m_strProvider = "";
    /**
     * Raised by a fix and cleared by the next watchdog message, which then skips the fallback.
     */
    boolean m_bGPS_Check = false;

    /**
     * Message 0 is the timeout check and message 1 the delayed restart with GPS; both run on the
     * looper of the thread that constructed this object.
     */
    Handler m_cHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                if (m_bGPS_Check) {
                    m_bGPS_Check = false;
                } else {
                    // After a GPS timeout the network provider is tried at once; after a network
                    // timeout, updates stop and GPS is retried in 30 s.
                    if (m_strProvider.trim().equals(LocationManager.GPS_PROVIDER)) {
                        InitGPS(LocationManager.NETWORK_PROVIDER);
                    } else {
                        // 잠시 후 다시 시도한다
                        StopGPS();
                        m_cHandler.sendEmptyMessageDelayed(1, DELAY_TIME);
                    }
                }

            } else if (msg.what == 1) {
                InitGPS(LocationManager.GPS_PROVIDER);
            }
        }
    };

    public GPSCheckLocal(Context cContext) {
        m_cContext = cContext;
        // The first attempt uses the network provider, so GPS is only tried after a network
        // timeout or a fix.
        InitGPS(LocationManager.NETWORK_PROVIDER);
    }

    //--------------------------------------------------------------------------
    public void InitGPS(String strProvider) {
        try {
            StopGPS();

            m_strProvider = strProvider;
            Utils.out("100======GPS Local_ PROVIDER @@@@@@@===>" + m_strProvider);

            if (m_cLocationMgr == null)
                m_cLocationMgr = (LocationManager) m_cContext.getSystemService(Context.LOCATION_SERVICE);

            m_cLocationMgr.requestLocationUpdates(strProvider, TIME_UPDATE, DISTANCE_UPDATE, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Scheduled even when registration failed, so an exception still leads to the timeout path
        // and the later retry.
        m_cHandler.sendEmptyMessageDelayed(0, CHECK_TIME);
    }

    //--------------------------------------------------------------------------
    public void StopGPS() {
        if (m_cLocationMgr != null)
            m_cLocationMgr.removeUpdates(this);

        // Nulling the manager forces InitGPS to fetch the LocationManager again on the next
        // attempt.
        m_cLocationMgr = null;
        Utils.out("101======GPS Local_STOP STOP===>");
    }

    //--------------------------------------------------------------------------
    public double getLatitude() {
        // Returns 0.0 until the first fix arrives.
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
                    Utils.out("2-0=======GPSLocal_PROVIDER=======Loaction Change=====dLatitude===>" + m_dLatitude);
                    Utils.out("2-1=======GPSLocal_PROVIDER=======Loaction Change=====dLongitude===>" + m_dLongitude);
                } else {
                    Utils.out("3-0======Network Local_PROVIDER========Loaction Change=====dLatitude===>" + m_dLatitude);
                    Utils.out("3-1======Network Local_PROVIDER========Loaction Change=====dLongitude===>" + m_dLongitude);
                }

                //GPS를 꺼준다
                StopGPS();
                // Restarts with GPS 30 s after each fix, which keeps the refresh loop running.
                m_cHandler.sendEmptyMessageDelayed(1, DELAY_TIME);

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
