package com.symerex.client.connect.core

object FireTVDependencyUtils {

     // the provider exists only in builds that bundle the mobile module
     val fireTVDependencyProvider: FireTVDependencyProvider? by lazy {
         // Lazy resolves this once; a missing class gives null for every later read.
         try {
             Class.forName("com.symerex.client.connect.mobile.FireTVDependencyProviderImpl").newInstance() as FireTVDependencyProvider
         } catch ( classNotFoundException : ClassNotFoundException ) {
             null
         }
     }
}
