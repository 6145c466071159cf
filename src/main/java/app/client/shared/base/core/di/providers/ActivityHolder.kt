package app.client.shared.base.core.di.providers

import android.app.Activity
import app.AppNavigator

/** The navigator of the activity a startup task runs for: tasks open screens from it. */
class ActivityHolder(activity: Activity) : AppNavigator(activity)
