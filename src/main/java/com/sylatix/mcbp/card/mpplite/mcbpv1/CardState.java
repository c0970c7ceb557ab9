package com.sylatix.mcbp.card.mpplite.mcbpv1;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandA;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandB;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandC;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandD;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandE;
import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.commands.CommandF;

/**
 * One implementation exists per session phase. MppLiteCardSession replaces the current instance
 * through its setState methods rather than mutating it.
 */
interface CardState{
	/**
	 * @param apduCommand The APDU command a POS terminal wants to send to mobile device.
	 * @return the response bytes for the command.
	 */
	byte[] handleCommandA(CommandA apduCommand);
	
	/**
	 * @param apduCommand The APDU command a POS terminal wants to send to mobile device.
	 * @return the response bytes for the command.
	 */
	byte[] handleCommandB(CommandB apduCommand);

	/**
	 * @param apduCommand The APDU command a POS terminal wants to send to mobile device.
	 * @return the response bytes for the command.
	 */
	byte[] handleCommandC(CommandC apduCommand);
	
	/**
	 * @param apduCommand The APDU command a POS terminal wants to send to mobile device.
	 * @return the response bytes for the command.
	 */
	byte[] handleCommandD(CommandD apduCommand);
	
	/**
	 * @param apduCommand The APDU command a POS terminal wants to send to mobile device.
	 * @return the response bytes for the command.
	 */
	byte[] handleCommandE(CommandE apduCommand);
	
	/**
	 * @param apduCommand The APDU command a POS terminal wants to send to mobile device.
	 * @return the response bytes for the command.
	 */
	byte[] handleCommandF(CommandF apduCommand);

	/**
	 * Finishes the session in this state.
	 */
	void finish();
}
