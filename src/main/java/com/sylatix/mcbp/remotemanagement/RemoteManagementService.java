package com.sylatix.mcbp.remotemanagement;

/**
 * The push channel's id of this wallet, with which the server reaches it.
 */
public interface RemoteManagementService {
    String getUserId();
}
