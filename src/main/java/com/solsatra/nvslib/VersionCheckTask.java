/*
 * Background version check. It rewrites the lvl, igpcode and ver query values of the update URL,
 * fills the device placeholders, POSTs the request and turns the reply into an update status and
 * download link, both stored through AutoUpdate. A 200 reply of "0" means no update. A reply
 * containing "http" yields the link from that point on, marked mandatory when the X-Mandatory
 * header is 1. Anything else, including a non-200 reply, gives status -1. The finished flag is set
 * on success and in each catch, so callers polling it stop waiting even after a failure.
 */
package com.solsatra.nvslib;

import android.os.Build;

import com.solsatra.nvslib.util.AppUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

final class VersionCheckTask implements Runnable {
    final String url;

    VersionCheckTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        try {
            String answer;
            String mandatory;
            // Replace the lvl, igpcode and ver query values with the current device and game data
            String[] newUrl = this.url.trim().split("&lvl=");
            // Each step splits at a key, keeps the text from the next "&" onward and puts the new
            // value in front. On API 30 with version 1.2, "a?x=1&lvl=9&igpcode=Q&ver=0&z=2"
            // becomes "a?x=1&lvl=30&igpcode=" plus the GAME-IGP-CODE text plus "&ver=1.2&z=2".
            // Every key must be present and followed by another parameter. Otherwise an exception
            // ends the check with the finished flag set and no status stored.
            newUrl[1] = Build.VERSION.SDK_INT + newUrl[1].substring(newUrl[1].indexOf("&"), newUrl[1].length());
            newUrl = (newUrl[0] + "&lvl=" + newUrl[1]).split("igpcode=");
            newUrl[1] = "" + AppUtils.getText("GAME-IGP-CODE") + newUrl[1].substring(newUrl[1].indexOf("&"), newUrl[1].length());
            newUrl = (newUrl[0] + "igpcode=" + newUrl[1]).split("&ver=");
            newUrl[1] = AutoUpdate.getAppVersion() + newUrl[1].substring(newUrl[1].indexOf("&"), newUrl[1].length());
            String fullUrl = newUrl[0] + "&ver=" + newUrl[1];
            AutoUpdate.InitDeviceValues();
            // Replacement order matters. NETWORK_OPERATOR_NAME is replaced before
            // NETWORK_OPERATOR, and SIM_OPERATOR_NAME before SIM_OPERATOR, because the shorter
            // token is a prefix of the longer one and would otherwise leave "_NAME" behind.
            String newUrl2 = fullUrl.replace("NETWORK_COUNTRY_ISO", AutoUpdate.networkCountryIso).replace("NETWORK_OPERATOR_NAME", AutoUpdate.networkOperatorName).replace("NETWORK_OPERATOR", AutoUpdate.networkOperator).replace("SIM_COUNTRY_ISO", AutoUpdate.simCountryIso).replace("SIM_OPERATOR_NAME", AutoUpdate.simOperatorName).replace("SIM_OPERATOR", AutoUpdate.simOperator).replace("IS_NETWORK_ROAMING", "" + AutoUpdate.isRoaming);
            // Only spaces are escaped, so an operator name like "My Net" is sent as My%20Net.
            URL newUrlObj = new URL(newUrl2.replaceAll(" ", "%20"));
            HttpURLConnection urlConnection = (HttpURLConnection) newUrlObj.openConnection();
            // No body is written, so all data travels in the query string.
            urlConnection.setRequestMethod("POST");
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.connect();
            // The header is read only on a 200 reply. Otherwise the check continues with an empty
            // answer, which maps to status -1.
            if (urlConnection.getResponseCode() == 200) {
                answer = AutoUpdate.convertStreamToString(urlConnection.getInputStream());
                mandatory = urlConnection.getHeaderField("X-Mandatory");
            } else {
                mandatory = "0";
                answer = "";
            }
            if (answer.equals("0")) {
                AutoUpdate.iStatus = AutoUpdate.UPDATE_VERSION_NONE;
                AutoUpdate.DownloadLink = "";
            } else if (answer.indexOf("http") >= 0) {
                AutoUpdate.DownloadLink = answer.substring(answer.indexOf("http"));
                AutoUpdate.iStatus = "1".equalsIgnoreCase(mandatory) ? AutoUpdate.UPDATE_VERSION_MANDATORY : AutoUpdate.UPDATE_VERSION_REQUIRED;
            } else {
                AutoUpdate.iStatus = -1;
                AutoUpdate.DownloadLink = "";
            }
            // Stored under the current version's keys, so UpdateDownloadTask can fall back to the
            // link and ExitOnCompleteCallback can read the status. The finished flag is set only
            // after both writes.
            AutoUpdate.setStatus(AutoUpdate.iStatus);
            AutoUpdate.saveDownloadLink(AutoUpdate.DownloadLink);
            AutoUpdate.isCheckVersionUpdateStatusFinished = true;
        } catch (UnsupportedEncodingException e) {
            AutoUpdate.isCheckVersionUpdateStatusFinished = true;
            e.printStackTrace();
        } catch (SocketTimeoutException e2) {
            AutoUpdate.isCheckVersionUpdateStatusFinished = true;
            e2.printStackTrace();
        } catch (IOException e3) {
            AutoUpdate.isCheckVersionUpdateStatusFinished = true;
            e3.printStackTrace();
        } catch (Exception e4) {
            AutoUpdate.isCheckVersionUpdateStatusFinished = true;
            e4.printStackTrace();
        }
    }
}
