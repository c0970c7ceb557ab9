/*
 * Declares no members; static calls through it, such as setNfcCard, resolve to CardManager.
 */
package com.sylatix.mcbp.events;

public class CardStateManager extends CardManager
{
 
}
