package com.nortevan.open;

/**
 * Server environment. The name (via toString) is what Domain.getURL matches, so the constants must
 * keep these names.
 */
public enum GoatEnv {
    /**
     * Names must stay upper-case, because ParameterUtils upper-cases env before valueOf.
     */
    RELEASE,
    SANDBOX,
    PREPARE,
    FEATURE
}
