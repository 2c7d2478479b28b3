package com.sytabex.companionai.progression.runtime;

/** Quem é afetado por uma aura passiva. */
public enum AuraTargetType {
    /** Buff inclusivo: owner + todos os allies. */
    ALLY_INCLUSIVE,
    /** Buff exclusivo: todos os allies menos o owner. */
    ALLY_EXCLUSIVE,
    /** Mobs hostis em range. */
    HOSTILE,
    /** Apenas o owner. */
    OWNER_ONLY
}
