/*
 * Stand-in (stubs/java), not part of the app: the partner's own STS server's token request. The
 * credential service can't be had here, so every request is answered "no STS service".
 */
package sts.role;

import com.nornezo.stshelper.Iinterface.ImplBase;
import com.nornezo.stshelper.bean.STSConfig;

import sts.callback.StsServerCallback;

public class Md5SignedAssumeRole implements ImplBase {
    @Override
    public void assumeRole(STSConfig config, StsServerCallback callback) {
        callback.getTokenFailed("0100", "no STS service in this build");
    }
}
