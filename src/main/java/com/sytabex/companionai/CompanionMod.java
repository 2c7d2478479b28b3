/*
 * Shared constants: the mod id used for registration and resource names, and the mod's logger.
 */
package com.sytabex.companionai;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constantes do mod.
 */
public final class CompanionMod {
    private CompanionMod() {}

    public static final String MOD_ID = "companionai";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

}
