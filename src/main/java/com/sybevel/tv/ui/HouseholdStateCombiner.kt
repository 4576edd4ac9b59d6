/*
 * Returns a copy of the household state with the enrollment code, authorization and admin-PIN flag
 * replaced, and every other field kept.
 */
package com.sybevel.tv.ui

import com.sybevel.tv.household.EnrollmentCode

private class HouseholdStateCombiner {
    suspend operator fun invoke(
        state: AppViewModel.HouseholdState,
        enrollmentCode: EnrollmentCode,
        authorized: Boolean,
        pinConfigured: Boolean
    ): AppViewModel.HouseholdState =
        state.copy(enrollment = enrollmentCode, authorized = authorized, adminPinSet = pinConfigured)
}
