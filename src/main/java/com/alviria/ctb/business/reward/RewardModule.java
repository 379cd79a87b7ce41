/*
 * Declares an empty public class with no fields or methods.
 */
package com.alviria.ctb.business.reward;

public class RewardModule {
}
