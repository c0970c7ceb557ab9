/*
 * Wraps one MppLiteModule, fixed at construction, for CardData to read.
 */
package com.sylatix.mcbp.lde.wrapper;

import com.sylatix.mcbp.card.profile.MppLiteModule;

public class MppLiteHolder {
	private final MppLiteModule module;

	public MppLiteHolder(MppLiteModule module) {
		this.module = module;
	}

	public MppLiteModule getModule() {
		return module;
	}
}
