// Stand-in for the ad SDK's log service interface (outside code), looked up under "ad_log".
package com.adsdk.adlog;

import com.adsdk.report.LogEvent;

public interface AdLogService {

    void log(String type, byte level, LogEvent event);
}
