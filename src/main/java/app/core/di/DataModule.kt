package app.core.di

/** Module of the data stores the rest graph is built with. */
class DataModule
