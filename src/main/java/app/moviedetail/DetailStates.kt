package app.moviedetail

/** The movie details load result, under the name its subscribers use. */
typealias MovieDetailState = MovieDetailViewModel.MovieDetailState

/** The related sections load result, under the name its actions use. */
typealias SectionsState = MovieDetailViewModel.SectionsState
