package com.sylatix.mcbp.api;

/**
 * A request of the CMS that the wallet has still to carry out.
 */
public interface RemoteRequest {
}
