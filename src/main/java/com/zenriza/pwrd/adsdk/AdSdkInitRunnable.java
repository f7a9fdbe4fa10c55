/*
 * Runs ad SDK setup from a server response in three independent checks: KuADCPA initialization
 * when a Ku key is set, an Adbert trace when an apply ID is set, and an AdCheck download match
 * when the mf switch is "1". A null or empty value skips only its own step.
 */
package com.zenriza.pwrd.adsdk;

import android.content.Context;

import com.adbert.AdbertTrace;
import com.clickforce.ad.AdCheck;
import com.kuadcpa.KuADCPA;
import com.zenriza.pwrd.adsdk.bean.ADResponse;

class AdSdkInitRunnable implements Runnable
{
    final private ADResponse res;
    final private Context context;

    AdSdkInitRunnable(ADResponse res,Context context) {
        this.res = res;
        this.context = context;
    }
    @Override
    public void run() {

        if(res.getKuKey()!=null&&!res.getKuKey().equals(""))
        {
            // Only the key is checked; the ID is passed as given. Both callbacks are empty, so a
            // failed initialization does not stop the later steps.
            KuADCPA.initialize(context,res.getKuID(),res.getKuKey(),new KuADCPA.AdCpaInitListener(){

                @Override
                public void onSuccess() {

                }
                @Override
                public void onFailure(String errorCode) {

                }
            });
        }

        if(res.getADBERT_APPLY_ID()!=null&&!res.getADBERT_APPLY_ID().equals(""))
        {
            AdbertTrace.send(context,res.getADBERT_GAME_ID(), res.getADBERT_APPLY_ID());
        }



        // An empty or any other switch value skips the match.
        if(res.getMf_switch()!=null&&!res.getMf_switch().equals(""))
        {
            if(res.getMf_switch().equals("1"))
            {
                AdCheck adCheck = new AdCheck(context);
                adCheck.matchDownloadData();
            }
        }
            
    }
}
