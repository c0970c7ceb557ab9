package com.sylatix.mcbp.lde.store;

import com.sylatix.mcbp.lde.wrapper.SessionData;
import com.sylatix.mobile_api.a.HexBytes;

/**
 * What the remote management writes to the local data engine: its initialisation and the session
 * with the CMS.
 */
public interface LdeWriter {
    void initialize(HexBytes mpaId);

    SessionData getData();
}
