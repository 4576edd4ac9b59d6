package com.sybevel.tv.ui

import com.sybevel.tv.data.local.ChannelClassificationEntity
import com.sybevel.tv.data.local.ProgramReminderEntity
import com.sybevel.tv.data.local.ViewerProfileEntity
import com.sybevel.tv.domain.ChannelClassification
import com.sybevel.tv.domain.FosModule

private class HouseholdCoreCombiner {
    /**
     * valueOf throws IllegalArgumentException if an entity's classification string matches no
     * ChannelClassification name. With duplicate categoryIds, the last entry wins. Enrollment code
     * and parent authorization start unset here.
     */
    suspend operator fun invoke(
        profiles: List<ViewerProfileEntity>,
        activeProfile: ViewerProfileEntity?,
        reminders: List<ProgramReminderEntity>,
        classifications: List<ChannelClassificationEntity>,
        childModuleMask: Int
    ): AppViewModel.HouseholdState = AppViewModel.HouseholdState(
        profiles = profiles,
        activeProfile = activeProfile,
        reminders = reminders,
        classifications = classifications.associate { it.categoryId to ChannelClassification.valueOf(it.classification) },
        childModuleMask = childModuleMask,
        allModules = FosModule.entries,
        enrollmentCode = null,
        parentAuthorized = false
    )
}
