/*
 * Adapts a DigitizedCardProfile to the lde.card.CardData interface. The constructor splits the
 * profile into a ProfileInfo, which answers the scheme, brand, validator, layout and limit
 * questions, and an MppLiteHolder, which keeps the MPP Lite module. Each overridden method
 * forwards to one of the local getters, and isProcessingAllowed inspects the MPP Lite module
 * directly.
 */
package com.sylatix.mcbp.lde.wrapper;

import com.sylatix.mcbp.card.profile.DigitizedCardProfile;
import com.sylatix.mcbp.card.profile.MppLiteModule;
import com.sylatix.mobile_api.card.layout.CardLayout;
import com.sylatix.mobile_api.config.card.CardConfig;

public class CardData implements com.sylatix.mcbp.lde.card.CardData {
	private String profileId;
	private ProfileInfo profileInfo;
	private MppLiteHolder mppLiteHolder;

	/**
	 * The profile must be non-null, since both its business logic module and its MPP Lite module
	 * are read here.
	 */
	public CardData(String profileId, DigitizedCardProfile profile) {
		this.setProfileId(profileId);
		this.profileInfo = new ProfileInfo(profile);
		this.mppLiteHolder = new MppLiteHolder(profile.getMppLiteModule());
	}

	private ProfileInfo getProfileInfo() {
		return profileInfo;
	}

	private MppLiteHolder getMppLiteHolder() {
		return mppLiteHolder;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String id) {
		this.profileId = id;
	}

	public String getCardSystem() {
		return profileInfo.getCardSystem();
	}

	public boolean isContactless() {
		return getProfileInfo().isContactlessSupported();
	}

	public boolean isRemotePaymentSupported() {
		return getProfileInfo().isRemotePaymentSupported();
	}
	
	public CardLayout getCardLayoutDescription() {
		return getProfileInfo().getCardLayout();
	}

	public String getCardMetadata() {
		return profileInfo.getCardMetadata();
	}

	public String getCardholderValidators() {
		return getProfileInfo().getCardholderValidators2();
	}

	public MppLiteModule getMppLiteModule() {
		return getMppLiteHolder().getModule();
	}

	public float getPinNotRequiredLowLimit() {
		return getProfileInfo().getPinNotRequiredLowLimit2();
	}

	public float getPinNotRequiredLimit() {
		return getProfileInfo().getPinNotRequiredLimit2();
	}

	public String getBrand() {
		return getProfileInfo().getBrand2();
	}

	public String getBrandIcon() {
		return getProfileInfo().getBrandIcon2();
	}

	// The stored card as the card and its payment engine read it.
	@Override
	public String getScheme() {
		return getCardSystem();
	}

	@Override
	public String getTokenId() {
		return profileId;
	}

	@Override
	public boolean isContactlessSupported() {
		return isContactless();
	}

	@Override
	public boolean isRemoteEnabled() {
		return isRemotePaymentSupported();
	}

	@Override
	public String getCvmModel() {
		return getCardholderValidators();
	}

	@Override
	public MppLiteModule getProfile() {
		return getMppLiteModule();
	}

	@Override
	@Deprecated
	public CardConfig getConfig() {
		// Always returns null, so callers of getConfig must not dereference the result.
		return null;
	}

	@Override
	public String getReference() {
		return getCardMetadata();
	}

	@Override
	public String getIssuerName() {
		return getBrand();
	}

	@Override
	public String getLabel() {
		return getBrand();
	}

	@Override
	public float getMinLimit() {
		// The interface's minimum limit is the profile's PIN-not-required low limit, and the
		// maximum below is the PIN-not-required limit. Both fall back to 0 when the profile sets
		// neither.
		return getPinNotRequiredLowLimit();
	}

	@Override
	public float getMaxLimit() {
		return getPinNotRequiredLimit();
	}

	@Override
	public boolean isMobilePinRequired() {
		// The comparison ignores case. For VISA profiles ProfileInfo always reports
		// DEVICE_MOBILE_PIN, so this is always true for them.
		return "DEVICE_MOBILE_PIN".equalsIgnoreCase(getCardholderValidators());
	}

	// Uses the internal data when it carries additional processes, otherwise the contactless payment data
	public boolean isProcessingAllowed() {
		// The internal data is used when it exists and either its processes list or its blocked
		// list is non-null. It returns true only if the processes list is null or empty and both
		// the blocked and unblocked lists are non-null and non-empty. For example, empty processes
		// with one entry each in blocked and unblocked gives true, and any non-empty processes
		// list gives false.
		if ((getMppLiteModule().getInternalData() != null)
				&& ((getMppLiteModule().getInternalData().getCardAdditionalProcesses() != null)
				|| (getMppLiteModule().getInternalData().getCardAdditionalProcessesBlocked() != null))) {

			return (((getMppLiteModule().getInternalData().getCardAdditionalProcesses() == null)
						|| ((getMppLiteModule().getInternalData().getCardAdditionalProcesses() != null)
							&& getMppLiteModule().getInternalData().getCardAdditionalProcesses().isEmpty()))
					&& ((getMppLiteModule().getInternalData().getCardAdditionalProcessesBlocked() != null)
						&& !getMppLiteModule().getInternalData().getCardAdditionalProcessesBlocked().isEmpty())
					&& ((getMppLiteModule().getInternalData().getCardAdditionalProcessesUnBlocked() != null)
						&& !getMppLiteModule().getInternalData().getCardAdditionalProcessesUnBlocked().isEmpty()));
		}
		// Applies the same test to the GPO responses. It returns false when there is no
		// contactless payment data or both GPO responses are null; otherwise the GPO response must
		// be null or empty, and both the blocked and unblocked responses must be non-empty.
		return (((getMppLiteModule().getContactlessPaymentData() != null)
				&& ((getMppLiteModule().getContactlessPaymentData().getGpoResponse() != null)
					|| (getMppLiteModule().getContactlessPaymentData().getGpoResponseBlocked() != null)))
				&& ((getMppLiteModule().getContactlessPaymentData().getGpoResponse() == null)
					|| ((getMppLiteModule().getContactlessPaymentData().getGpoResponse() != null)
						&& getMppLiteModule().getContactlessPaymentData().getGpoResponse().isEmpty()))
				&& ((getMppLiteModule().getContactlessPaymentData().getGpoResponseBlocked() != null)
					&& !getMppLiteModule().getContactlessPaymentData().getGpoResponseBlocked().isEmpty())
				&& ((getMppLiteModule().getContactlessPaymentData().getGpoResponseUnBlocked() != null)
					&& !getMppLiteModule().getContactlessPaymentData().getGpoResponseUnBlocked().isEmpty()));
	}
}
