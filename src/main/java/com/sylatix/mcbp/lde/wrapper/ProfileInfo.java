/*
 * Answers card questions from a DigitizedCardProfile, treating VISA specially: VISA always reports
 * contactless support and DEVICE_MOBILE_PIN. The two PIN-not-required limits are taken from the
 * issuer CVM options first and from the MPP Lite internal data second. The card layout is built
 * once, in the constructor.
 */
package com.sylatix.mcbp.lde.wrapper;

import com.sylatix.mcbp.card.profile.BusinessLogicModule;
import com.sylatix.mcbp.card.profile.DigitizedCardProfile;
import com.sylatix.mcbp.utils.logs.Logger2;
import com.sylatix.mcbp.utils.logs.LoggerFactory2;
import com.sylatix.mobile_api.card.layout.CardLayout;

public class ProfileInfo {
	private static final Logger2 logger = LoggerFactory2.getInstance().createLogger((Object) null);

	private DigitizedCardProfile profile;
	private CardLayout cardLayout;

	/**
	 * Failures while logging the business logic module are caught and logged, but the CardLayout
	 * is built outside that try, so an exception there propagates. With no business logic module,
	 * cardLayout stays null and getCardLayout returns null.
	 */
	public ProfileInfo(DigitizedCardProfile profile) {
		this.profile = profile;

		BusinessLogicModule blModule = profile.getBusinessLogicModule();
		if (blModule != null) {
          	try {
				logger.debug2("UIC-BLM-B: " + blModule.getBrand());
				logger.debug2("UIC-BLM-BI: " + blModule.getBrandIcon());
				logger.debug2("UIC-BLM-CLD: " + blModule.getCardLayoutDescription().toString());
          	} catch (Exception ex) {
				logger.error2("UIC-BLM-e: " + ex.getMessage());
				ex.printStackTrace();
			}
			cardLayout = new CardLayout(blModule.getCardLayoutDescription());
		} else {
			logger.error2("UIC-BLM-e");
		}
	}

	public String getCardMetadata() {
		return profile.getCardMetadata();
	}
	
	public String getCardholderValidators2() {
		// contentEquals is called on the card system, so the profile's card system must be
		// non-null; the match is case-sensitive.
		if (getCardSystem().contentEquals("VISA")) {
			return "DEVICE_MOBILE_PIN";
		} else {
			return profile.getBusinessLogicModule().getCardholderValidators().getCardholderValidators();
		}
	}
	
	public CardLayout getCardLayout() {
		return cardLayout;
	}
	
	public boolean isContactlessSupported() {
		if (getCardSystem().contentEquals("VISA")) {
			return true;
		} else {
			return profile.getContactlessSupported();
		}
	}

	public boolean isRemotePaymentSupported() {
		return profile.getRemotePaymentSupported();
	}
	
	public float getPinNotRequiredLowLimit2() {
		// A source is used only if its value is above 0. For example, an issuer low limit of 0 and
		// an internal-data low limit of 25 give 25; when neither is positive the result is 0.
		if ((profile.getBusinessLogicModule().getMChipCvmIssuerOptions() != null)
				&& (profile.getBusinessLogicModule().getMChipCvmIssuerOptions().getPinNotRequiredLowLimit() > 0)) {
			return profile.getBusinessLogicModule().getMChipCvmIssuerOptions().getPinNotRequiredLowLimit();
		} else if ((profile.getMppLiteModule().getInternalData() != null)
				&& (profile.getMppLiteModule().getInternalData().getPinNotRequiredLowLimit() > 0)) {
			return profile.getMppLiteModule().getInternalData().getPinNotRequiredLowLimit();
		} else {
			return 0;
		}
	}
	
	/**
	 * Uses the same order and the same positive-value test as the low limit above.
	 */
	public float getPinNotRequiredLimit2() {
		if ((profile.getBusinessLogicModule().getMChipCvmIssuerOptions() != null)
				&& (profile.getBusinessLogicModule().getMChipCvmIssuerOptions().getPinNotRequiredLimit() > 0)) {
			return profile.getBusinessLogicModule().getMChipCvmIssuerOptions().getPinNotRequiredLimit();
		} else if ((profile.getMppLiteModule().getInternalData() != null)
				&& (profile.getMppLiteModule().getInternalData().getPinNotRequiredLimit() > 0)) {
			return profile.getMppLiteModule().getInternalData().getPinNotRequiredLimit();
		} else {
			return 0;
		}
	}
	
	public String getCardSystem() {
		return profile.getCardSystem();
	}

	public String getBrand2() {
		return profile.getBusinessLogicModule().getBrand();
	}

	public String getBrandIcon2() {
		return profile.getBusinessLogicModule().getBrandIcon();
	}
}
