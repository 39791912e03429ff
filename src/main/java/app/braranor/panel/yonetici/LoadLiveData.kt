/*
 * Returns the repository's live data; any exception reaches the caller.
 */
package app.braranor.panel.yonetici

internal suspend fun loadLiveData(repo: ManagerRepository): ManagerRepository.LiveData = repo.live()
