/*
 * Fills a Koin Module with 66 definitions when invoked: 19 Single entries for API clients, the
 * database, repositories, media, queue, import, download and analytics helpers, then 47 Factory
 * entries, nearly all of them view models. declareDefinitions does all the work in one straight
 * pass, and invoke is the Function1 entry point that casts its argument and delegates to it. Each
 * entry pairs a KClass key with a definition object whose invoke Koin calls later to build the
 * instance, so nothing is constructed while the module is being filled. The module must go through
 * invoke before it is loaded into Koin, or none of these types can be resolved.
 */
package app.di;

import jc.AccountService;
import activity.ActivityViewModel;
import kotlin.Unit;
import ui.albums.AlbumsViewModel;
import app.analytics.AnalyticsTracker;
import api.ActivityApi;
import api.ApiService;
import app.artist.ArtistViewModel;
import auth.AuthManager;
import app.collaborators.ShareViewModel;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.garverex.control.data.repository.ActivityRepository;
import com.garverex.control.data.repository.CacheRepository;
import com.garverex.control.data.repository.CommentRepository;
import com.garverex.control.data.repository.FolderRepository;
import com.garverex.control.data.repository.PlaylistRepository;
import com.garverex.control.data.repository.RecentlyPlayedRepository;
import com.garverex.control.data.repository.RecentlySearchedRepository;
import com.garverex.control.data.repository.SongRepository;
import com.garverex.control.data.repository.UserRepository;
import com.garverex.control.db.AppDatabase;
import app.comment.ui.CommentsViewModel;
import app.ui.main.MainViewModel;
import usersongs.UserSongsViewModel;
import crop.CropViewModel;
import app.download.SongDownloader;
import editprofile.EditProfileViewModel;
import ui.settings.feedback.FeedbackViewModel;
import app.folder.move.FolderPickerViewModel;
import home.HomeViewModel;
import app.importer.SongImportHelper;
import app.library.LibraryViewModel;
import app.login.LoginViewModel;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import app.nav.FolderDetailViewModel;
import ui.folder.newfolder.NewFolderViewModel;
import app.notification.MediaLibrary;
import app.notification.QueueManager;
import ui.settings.notifications.NotificationsViewModel;
import app.onboarding.ArtistAvatarViewModel;
import password.ResetPasswordViewModel;
import app.picker.FolderPlaylistPickerViewModel;
import app.picker.PlaylistPickerViewModel;
import plan.PlanDetailViewModel;
import ui.settings.plan.PlanViewModel;
import ui.planlist.PlanListViewModel;
import app.player.PlayerViewModel;
import playlist.ui.EditPlaylistViewModel;
import playlist.ui.NewPlaylistViewModel;
import playlist.ui.RenamePlaylistViewModel;
import playlist.ui.SmartPlaylistViewModel;
import playlistui.PlaylistViewModel;
import playlistui.UserPlaylistsViewModel;
import ui.profile.UserProfileViewModel;
import app.queue.ContextService;
import app.register.RegisterViewModel;
import ui.renamefolder.RenameFolderViewModel;
import app.search.SearchViewModel;
import app.search2.DatabaseService;
import app.settings.HelpViewModel;
import app.settings.SettingsViewModel;
import folder.sheet.FolderSheetDialogViewModel;
import folder.sheet.PlaylistSheetDialogViewModel;
import folder.sheet.SongSheetViewModel;
import app.album.AlbumViewModel;
import songs.RenameSongViewModel;
import songs.SongsViewModel;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.DefinitionFactory;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.androidx.viewmodel.dsl.ModuleExtKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Registers the app's singletons and its factory-created view models.
 */
final class AppModule extends Lambda implements Function1 {
    /**
     * The class holds no fields, so this one shared object behaves the same on every call, and any
     * caller that needs a Function1 taking a Module can pass INSTANCE rather than building
     * another.
     */
    public static final AppModule INSTANCE = new AppModule();

    /**
     * Package-private, so code outside app.di reaches this class only through INSTANCE.
     */
    AppModule() {
        // Passes arity 1 to Kotlin's Lambda base class, matching the single parameter p1 of invoke
        // below, since Kotlin's function-type checks read this arity.
        super(1);
    }

    /**
     * Registers every entry on module: the Single kind entries first, then the Factory kind ones.
     * Each entry takes the same steps: create it from the class token of the registered type,
     * attach its definition object with setDefinition, set its kind with setKind, then hand it to
     * module.declareDefinition.
     */
    public final void declareDefinitions(Module module) {
        // Runs before anything is declared, so a null module fails at once instead of after some
        // entries were already added; "$this$module" is the label the failure message shows for
        // the receiver.
        Intrinsics.checkNotNullParameter(module, "$this$module");
        // A definition object's name often does not match the type it is registered for; here
        // ControlApiServiceDefinition supplies ActivityApi. To find what an entry provides, read
        // the class passed to getOrCreateKotlinClass, not the definition's name.
        ControlApiServiceDefinition controlApiServiceDefinition = ControlApiServiceDefinition.INSTANCE;
        DefinitionFactory qualifier = DefinitionFactory.INSTANCE;
        // Hoisted once and shared by all 19 Single entries down to the AnalyticsTracker one; for a
        // Single entry Koin builds one instance and hands that same object to every requester.
        Kind single = Kind.Single;
        // getOrCreateKotlinClass turns the Java Class into the KClass that BeanDefinition is keyed
        // on. The two leading arguments are null for every entry in this method, so the class is
        // the only thing telling entries apart, and each class may appear only once here.
        BeanDefinition beanDefinition = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ActivityApi.class));
        // Only the definition object is stored; its invoke is not called here, so a failure inside
        // a definition surfaces when its type is first requested, not when this method runs.
        beanDefinition.setDefinition(controlApiServiceDefinition);
        beanDefinition.setKind(single);
        // Single kind entries use the two-argument Options form; the factory block below uses the
        // no-argument form. Keep each block's form when copying an entry.
        module.declareDefinition(beanDefinition, new Options(false, false));
        ApiServiceDefinition apiServiceDefinition = ApiServiceDefinition.INSTANCE;
        // ApiService is a separate key from ActivityApi above, so both can be resolved side by
        // side, each built once and shared.
        BeanDefinition beanDefinition2 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ApiService.class));
        beanDefinition2.setDefinition(apiServiceDefinition);
        beanDefinition2.setKind(single);
        module.declareDefinition(beanDefinition2, new Options(false, false));
        // No entry is created at start, so declaration order sets no construction order: Koin
        // builds each entry on first request and resolves its needs then, which lets an entry
        // depend on one declared after it.
        AppDatabaseDefinition appDatabaseDefinition = AppDatabaseDefinition.INSTANCE;
        // Because the created-at-start flag is false, the AppDatabase instance is built only when
        // something first resolves it, not when the module loads.
        BeanDefinition beanDefinition3 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AppDatabase.class));
        beanDefinition3.setDefinition(appDatabaseDefinition);
        beanDefinition3.setKind(single);
        module.declareDefinition(beanDefinition3, new Options(false, false));
        NetworkClientDefinition networkClientDefinition = NetworkClientDefinition.INSTANCE;
        BeanDefinition beanDefinition4 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AuthManager.class));
        beanDefinition4.setDefinition(networkClientDefinition);
        beanDefinition4.setKind(single);
        module.declareDefinition(beanDefinition4, new Options(false, false));
        SongRepositoryDefinition songRepositoryDefinition = SongRepositoryDefinition.INSTANCE;
        BeanDefinition beanDefinition5 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SongRepository.class));
        beanDefinition5.setDefinition(songRepositoryDefinition);
        beanDefinition5.setKind(single);
        module.declareDefinition(beanDefinition5, new Options(false, false));
        AppRepositorySingleton appRepositorySingleton = AppRepositorySingleton.INSTANCE;
        BeanDefinition beanDefinition6 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(UserRepository.class));
        beanDefinition6.setDefinition(appRepositorySingleton);
        beanDefinition6.setKind(single);
        module.declareDefinition(beanDefinition6, new Options(false, false));
        DatabaseRepoDefinition databaseRepoDefinition = DatabaseRepoDefinition.INSTANCE;
        BeanDefinition beanDefinition7 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlaylistRepository.class));
        beanDefinition7.setDefinition(databaseRepoDefinition);
        beanDefinition7.setKind(single);
        module.declareDefinition(beanDefinition7, new Options(false, false));
        DatabaseDaoDefinition databaseDaoDefinition = DatabaseDaoDefinition.INSTANCE;
        BeanDefinition beanDefinition8 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RecentlyPlayedRepository.class));
        beanDefinition8.setDefinition(databaseDaoDefinition);
        beanDefinition8.setKind(single);
        module.declareDefinition(beanDefinition8, new Options(false, false));
        DatabaseSingletonDefinition databaseSingletonDefinition = DatabaseSingletonDefinition.INSTANCE;
        BeanDefinition beanDefinition9 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RecentlySearchedRepository.class));
        beanDefinition9.setDefinition(databaseSingletonDefinition);
        beanDefinition9.setKind(single);
        module.declareDefinition(beanDefinition9, new Options(false, false));
        RepositoryDefinition repositoryDefinition = RepositoryDefinition.INSTANCE;
        // ActivityRepository is a Single while ActivityViewModel further down is a Factory, so
        // every view model whose definition asks for this type receives the same repository
        // object.
        BeanDefinition beanDefinition10 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ActivityRepository.class));
        beanDefinition10.setDefinition(repositoryDefinition);
        beanDefinition10.setKind(single);
        module.declareDefinition(beanDefinition10, new Options(false, false));
        SingleRepositoryDefinition singleRepositoryDefinition = SingleRepositoryDefinition.INSTANCE;
        // MediaLibrary here and QueueManager below come from app.notification but are Singles like
        // the repositories, so one library and one queue object exist for all requesters in the
        // container.
        BeanDefinition beanDefinition11 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MediaLibrary.class));
        beanDefinition11.setDefinition(singleRepositoryDefinition);
        beanDefinition11.setKind(single);
        module.declareDefinition(beanDefinition11, new Options(false, false));
        SingleServiceDefinition singleServiceDefinition = SingleServiceDefinition.INSTANCE;
        BeanDefinition beanDefinition12 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CommentRepository.class));
        beanDefinition12.setDefinition(singleServiceDefinition);
        beanDefinition12.setKind(single);
        module.declareDefinition(beanDefinition12, new Options(false, false));
        CacheRepositoryDefinition cacheRepositoryDefinition = CacheRepositoryDefinition.INSTANCE;
        BeanDefinition beanDefinition13 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CacheRepository.class));
        beanDefinition13.setDefinition(cacheRepositoryDefinition);
        beanDefinition13.setKind(single);
        module.declareDefinition(beanDefinition13, new Options(false, false));
        SingleDaoRepositoryDefinition singleDaoRepositoryDefinition = SingleDaoRepositoryDefinition.INSTANCE;
        BeanDefinition beanDefinition14 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FolderRepository.class));
        beanDefinition14.setDefinition(singleDaoRepositoryDefinition);
        beanDefinition14.setKind(single);
        module.declareDefinition(beanDefinition14, new Options(false, false));
        SingleSyncServiceDefinition singleSyncServiceDefinition = SingleSyncServiceDefinition.INSTANCE;
        // SongImportHelper and SongDownloader are Singles too, so any state they hold is seen by
        // every screen that resolves them rather than by one caller only.
        BeanDefinition beanDefinition15 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SongImportHelper.class));
        beanDefinition15.setDefinition(singleSyncServiceDefinition);
        beanDefinition15.setKind(single);
        module.declareDefinition(beanDefinition15, new Options(false, false));
        SingleApiServiceDefinition singleApiServiceDefinition = SingleApiServiceDefinition.INSTANCE;
        BeanDefinition beanDefinition16 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SongDownloader.class));
        beanDefinition16.setDefinition(singleApiServiceDefinition);
        beanDefinition16.setKind(single);
        module.declareDefinition(beanDefinition16, new Options(false, false));
        SingleDefaultDefinition singleDefaultDefinition = SingleDefaultDefinition.INSTANCE;
        BeanDefinition beanDefinition17 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(QueueManager.class));
        beanDefinition17.setDefinition(singleDefaultDefinition);
        beanDefinition17.setKind(single);
        module.declareDefinition(beanDefinition17, new Options(false, false));
        MixpanelSingletonDefinition mixpanelSingletonDefinition = MixpanelSingletonDefinition.INSTANCE;
        // The type registered here is MixpanelAPI. AnalyticsTracker is
        // registered separately in the next entry, through MixpanelWrapperDefinition.
        BeanDefinition beanDefinition18 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MixpanelAPI.class));
        beanDefinition18.setDefinition(mixpanelSingletonDefinition);
        beanDefinition18.setKind(single);
        module.declareDefinition(beanDefinition18, new Options(false, false));
        MixpanelWrapperDefinition mixpanelWrapperDefinition = MixpanelWrapperDefinition.INSTANCE;
        BeanDefinition beanDefinition19 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AnalyticsTracker.class));
        beanDefinition19.setDefinition(mixpanelWrapperDefinition);
        beanDefinition19.setKind(single);
        // After this call the module holds the 19 Single entries and no Factory ones yet.
        module.declareDefinition(beanDefinition19, new Options(false, false));
        // Everything below is created anew on each request.
        PurchaseViewModelDefinition purchaseViewModelDefinition = PurchaseViewModelDefinition.INSTANCE;
        // Hoisted like single above and used by all 47 remaining entries; for a Factory entry Koin
        // calls the definition's invoke again on every resolution and hands out the new object.
        Kind factory = Kind.Factory;
        BeanDefinition beanDefinition20 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SongsViewModel.class));
        beanDefinition20.setDefinition(purchaseViewModelDefinition);
        beanDefinition20.setKind(factory);
        // The no-argument Options takes Koin's defaults, which are the same two false flags
        // written out for the Singles; a Factory has nothing to build ahead of time, so the
        // created-at-start flag does not apply to it.
        module.declareDefinition(beanDefinition20, new Options());
        // Every Factory kind entry is passed to setIsViewModel after declareDefinition, and no Single
        // kind entry is. A new factory entry without this call would differ from all its neighbours.
        ModuleExtKt.setIsViewModel(beanDefinition20);
        OrderViewModelDefinition orderViewModelDefinition = OrderViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition21 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(MainViewModel.class));
        beanDefinition21.setDefinition(orderViewModelDefinition);
        beanDefinition21.setKind(factory);
        module.declareDefinition(beanDefinition21, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition21);
        ThemeViewModelDefinition themeViewModelDefinition = ThemeViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition22 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RegisterViewModel.class));
        beanDefinition22.setDefinition(themeViewModelDefinition);
        beanDefinition22.setKind(factory);
        module.declareDefinition(beanDefinition22, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition22);
        ProfileViewModelDefinition profileViewModelDefinition = ProfileViewModelDefinition.INSTANCE;
        // RegisterViewModel above and LoginViewModel here are separate keys, so each resolution of
        // either one starts from a freshly built object with nothing carried over from the other.
        BeanDefinition beanDefinition23 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LoginViewModel.class));
        beanDefinition23.setDefinition(profileViewModelDefinition);
        beanDefinition23.setKind(factory);
        module.declareDefinition(beanDefinition23, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition23);
        SearchViewModelDefinition searchViewModelDefinition = SearchViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition24 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CommentsViewModel.class));
        beanDefinition24.setDefinition(searchViewModelDefinition);
        beanDefinition24.setKind(factory);
        module.declareDefinition(beanDefinition24, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition24);
        HomeViewModelDefinition homeViewModelDefinition = HomeViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition25 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(UserProfileViewModel.class));
        beanDefinition25.setDefinition(homeViewModelDefinition);
        beanDefinition25.setKind(factory);
        module.declareDefinition(beanDefinition25, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition25);
        DetailViewModelDefinition detailViewModelDefinition = DetailViewModelDefinition.INSTANCE;
        // This is playlistui.PlaylistViewModel from the imports; a second class with the same
        // simple name, playlist.ui.PlaylistViewModel, is registered at the checkout entry below.
        BeanDefinition beanDefinition26 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlaylistViewModel.class));
        beanDefinition26.setDefinition(detailViewModelDefinition);
        beanDefinition26.setKind(factory);
        module.declareDefinition(beanDefinition26, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition26);
        SessionViewModelDefinition2 sessionViewModelDefinition2 = SessionViewModelDefinition2.INSTANCE;
        // AlbumsViewModel here and AlbumViewModel later from app.album are distinct classes whose
        // names differ by one letter, so each has its own key and definition object.
        BeanDefinition beanDefinition27 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AlbumsViewModel.class));
        beanDefinition27.setDefinition(sessionViewModelDefinition2);
        beanDefinition27.setKind(factory);
        module.declareDefinition(beanDefinition27, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition27);
        ContextServiceDefinition contextServiceDefinition = ContextServiceDefinition.INSTANCE;
        // ContextService is not a view model, yet it is registered with the Factory kind. So are
        // DatabaseService, AccountService and RepositoryService further down. Each
        // of them is kept out of the Single kind used for the repositories.
        BeanDefinition beanDefinition28 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ContextService.class));
        beanDefinition28.setDefinition(contextServiceDefinition);
        beanDefinition28.setKind(factory);
        module.declareDefinition(beanDefinition28, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition28);
        CatalogViewModelDefinition2 catalogViewModelDefinition2 = CatalogViewModelDefinition2.INSTANCE;
        BeanDefinition beanDefinition29 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SearchViewModel.class));
        beanDefinition29.setDefinition(catalogViewModelDefinition2);
        beanDefinition29.setKind(factory);
        module.declareDefinition(beanDefinition29, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition29);
        DatabaseServiceDefinition databaseServiceDefinition = DatabaseServiceDefinition.INSTANCE;
        BeanDefinition beanDefinition30 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(DatabaseService.class));
        beanDefinition30.setDefinition(databaseServiceDefinition);
        beanDefinition30.setKind(factory);
        module.declareDefinition(beanDefinition30, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition30);
        MainViewModelDefinition mainViewModelDefinition = MainViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition31 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AlbumViewModel.class));
        beanDefinition31.setDefinition(mainViewModelDefinition);
        beanDefinition31.setKind(factory);
        module.declareDefinition(beanDefinition31, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition31);
        CheckoutViewModelDefinition checkoutViewModelDefinition = CheckoutViewModelDefinition.INSTANCE;
        // Written with its full package because the simple name PlaylistViewModel already means
        // the imported playlistui class. The two are different KClass keys, so both entries
        // coexist; dropping the package here would register playlistui.PlaylistViewModel a second
        // time.
        BeanDefinition beanDefinition32 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(playlist.ui.PlaylistViewModel.class));
        beanDefinition32.setDefinition(checkoutViewModelDefinition);
        beanDefinition32.setKind(factory);
        module.declareDefinition(beanDefinition32, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition32);
        OrderViewModelDefinition2 orderViewModelDefinition2 = OrderViewModelDefinition2.INSTANCE;
        // ActivityViewModel is a Factory while ActivityApi and ActivityRepository above are
        // Singles; the three are separate keys, so each resolves independently of the others.
        BeanDefinition beanDefinition33 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ActivityViewModel.class));
        beanDefinition33.setDefinition(orderViewModelDefinition2);
        beanDefinition33.setKind(factory);
        module.declareDefinition(beanDefinition33, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition33);
        SyncViewModelDefinition syncViewModelDefinition = SyncViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition34 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ShareViewModel.class));
        beanDefinition34.setDefinition(syncViewModelDefinition);
        beanDefinition34.setKind(factory);
        module.declareDefinition(beanDefinition34, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition34);
        ResetPasswordViewModelDefinition resetPasswordViewModelDefinition = ResetPasswordViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition35 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ResetPasswordViewModel.class));
        beanDefinition35.setDefinition(resetPasswordViewModelDefinition);
        beanDefinition35.setKind(factory);
        module.declareDefinition(beanDefinition35, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition35);
        NewPlaylistViewModelDefinition newPlaylistViewModelDefinition = NewPlaylistViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition36 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NewPlaylistViewModel.class));
        beanDefinition36.setDefinition(newPlaylistViewModelDefinition);
        beanDefinition36.setKind(factory);
        module.declareDefinition(beanDefinition36, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition36);
        RenamePlaylistViewModelDefinition renamePlaylistViewModelDefinition = RenamePlaylistViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition37 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RenamePlaylistViewModel.class));
        beanDefinition37.setDefinition(renamePlaylistViewModelDefinition);
        beanDefinition37.setKind(factory);
        module.declareDefinition(beanDefinition37, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition37);
        RenameSongViewModelDefinition renameSongViewModelDefinition = RenameSongViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition38 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RenameSongViewModel.class));
        beanDefinition38.setDefinition(renameSongViewModelDefinition);
        beanDefinition38.setKind(factory);
        module.declareDefinition(beanDefinition38, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition38);
        PlayerViewModelDefinition playerViewModelDefinition = PlayerViewModelDefinition.INSTANCE;
        // Koin builds a new PlayerViewModel for each resolution, while the Single entries above,
        // such as QueueManager and MediaLibrary, stay one object for every requester.
        BeanDefinition beanDefinition40 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlayerViewModel.class));
        beanDefinition40.setDefinition(playerViewModelDefinition);
        beanDefinition40.setKind(factory);
        module.declareDefinition(beanDefinition40, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition40);
        ContextRepoViewModelDefinition contextRepoViewModelDefinition = ContextRepoViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition41 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SmartPlaylistViewModel.class));
        beanDefinition41.setDefinition(contextRepoViewModelDefinition);
        beanDefinition41.setKind(factory);
        module.declareDefinition(beanDefinition41, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition41);
        RepoViewModelDefinition repoViewModelDefinition = RepoViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition42 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(UserSongsViewModel.class));
        beanDefinition42.setDefinition(repoViewModelDefinition);
        beanDefinition42.setKind(factory);
        module.declareDefinition(beanDefinition42, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition42);
        AccountViewModelDefinition accountViewModelDefinition = AccountViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition43 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(UserPlaylistsViewModel.class));
        beanDefinition43.setDefinition(accountViewModelDefinition);
        beanDefinition43.setKind(factory);
        module.declareDefinition(beanDefinition43, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition43);
        // Unlike the other locals, this one is named after the registered PlaylistPickerViewModel
        // rather than its own type TourRepoViewModelDefinition, so a search by the local's name
        // will not find the definition type.
        TourRepoViewModelDefinition playlistPickerViewModelDefinition = TourRepoViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition44 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlaylistPickerViewModel.class));
        beanDefinition44.setDefinition(playlistPickerViewModelDefinition);
        beanDefinition44.setKind(factory);
        module.declareDefinition(beanDefinition44, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition44);
        UserRepoDefinition userRepoDefinition = UserRepoDefinition.INSTANCE;
        BeanDefinition beanDefinition45 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(EditProfileViewModel.class));
        beanDefinition45.setDefinition(userRepoDefinition);
        beanDefinition45.setKind(factory);
        module.declareDefinition(beanDefinition45, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition45);
        CartRepoDefinition cartRepoDefinition = CartRepoDefinition.INSTANCE;
        BeanDefinition beanDefinition46 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HomeViewModel.class));
        beanDefinition46.setDefinition(cartRepoDefinition);
        beanDefinition46.setKind(factory);
        module.declareDefinition(beanDefinition46, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition46);
        AddressRepoDefinition addressRepoDefinition = AddressRepoDefinition.INSTANCE;
        BeanDefinition beanDefinition47 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ArtistAvatarViewModel.class));
        beanDefinition47.setDefinition(addressRepoDefinition);
        beanDefinition47.setKind(factory);
        module.declareDefinition(beanDefinition47, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition47);
        ContextDefinition contextDefinition = ContextDefinition.INSTANCE;
        BeanDefinition beanDefinition48 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(CropViewModel.class));
        beanDefinition48.setDefinition(contextDefinition);
        beanDefinition48.setKind(factory);
        module.declareDefinition(beanDefinition48, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition48);
        SearchViewModelDefinition2 searchViewModelDefinition2 = SearchViewModelDefinition2.INSTANCE;
        BeanDefinition beanDefinition49 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(EditPlaylistViewModel.class));
        beanDefinition49.setDefinition(searchViewModelDefinition2);
        beanDefinition49.setKind(factory);
        module.declareDefinition(beanDefinition49, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition49);
        SyncViewModelDefinition2 syncViewModelDefinition2 = SyncViewModelDefinition2.INSTANCE;
        BeanDefinition beanDefinition50 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SettingsViewModel.class));
        beanDefinition50.setDefinition(syncViewModelDefinition2);
        beanDefinition50.setKind(factory);
        module.declareDefinition(beanDefinition50, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition50);
        ConfigServiceDefinition configServiceDefinition = ConfigServiceDefinition.INSTANCE;
        BeanDefinition beanDefinition51 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(HelpViewModel.class));
        beanDefinition51.setDefinition(configServiceDefinition);
        beanDefinition51.setKind(factory);
        module.declareDefinition(beanDefinition51, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition51);
        AccountServiceDefinition accountServiceDefinition = AccountServiceDefinition.INSTANCE;
        // AccountService from the jc package is built anew on each resolution, so any state it
        // keeps lasts only as long as the object handed to that one requester.
        BeanDefinition beanDefinition52 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(AccountService.class));
        beanDefinition52.setDefinition(accountServiceDefinition);
        beanDefinition52.setKind(factory);
        module.declareDefinition(beanDefinition52, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition52);
        CacheServiceDefinition cacheServiceDefinition = CacheServiceDefinition.INSTANCE;
        BeanDefinition beanDefinition54 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NotificationsViewModel.class));
        beanDefinition54.setDefinition(cacheServiceDefinition);
        beanDefinition54.setKind(factory);
        module.declareDefinition(beanDefinition54, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition54);
        ProfileServiceDefinition profileServiceDefinition = ProfileServiceDefinition.INSTANCE;
        // The three sheet view models from folder.sheet, for songs, playlists and folders, are
        // separate entries with separate keys, so each sheet resolves its own object.
        BeanDefinition beanDefinition55 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(SongSheetViewModel.class));
        beanDefinition55.setDefinition(profileServiceDefinition);
        beanDefinition55.setKind(factory);
        module.declareDefinition(beanDefinition55, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition55);
        LocalStoreDefinition localStoreDefinition = LocalStoreDefinition.INSTANCE;
        BeanDefinition beanDefinition56 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlaylistSheetDialogViewModel.class));
        beanDefinition56.setDefinition(localStoreDefinition);
        beanDefinition56.setKind(factory);
        module.declareDefinition(beanDefinition56, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition56);
        FileStoreDefinition fileStoreDefinition = FileStoreDefinition.INSTANCE;
        BeanDefinition beanDefinition57 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FolderSheetDialogViewModel.class));
        beanDefinition57.setDefinition(fileStoreDefinition);
        beanDefinition57.setKind(factory);
        module.declareDefinition(beanDefinition57, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition57);
        RepositoryViewModelDefinition repositoryViewModelDefinition = RepositoryViewModelDefinition.INSTANCE;
        // PlanViewModel, PlanDetailViewModel below and PlanListViewModel further down come from
        // three different packages and are imported by simple name, so another class sharing one
        // of these simple names would need a fully qualified reference, as the second
        // PlaylistViewModel has.
        BeanDefinition beanDefinition58 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlanViewModel.class));
        beanDefinition58.setDefinition(repositoryViewModelDefinition);
        beanDefinition58.setKind(factory);
        module.declareDefinition(beanDefinition58, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition58);
        ServiceViewModelDefinition serviceViewModelDefinition = ServiceViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition59 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlanDetailViewModel.class));
        beanDefinition59.setDefinition(serviceViewModelDefinition);
        beanDefinition59.setKind(factory);
        module.declareDefinition(beanDefinition59, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition59);
        ApplicationViewModelDefinition applicationViewModelDefinition = ApplicationViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition60 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FeedbackViewModel.class));
        beanDefinition60.setDefinition(applicationViewModelDefinition);
        beanDefinition60.setKind(factory);
        module.declareDefinition(beanDefinition60, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition60);
        NewFolderViewModelDefinition newFolderViewModelDefinition = NewFolderViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition61 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(NewFolderViewModel.class));
        beanDefinition61.setDefinition(newFolderViewModelDefinition);
        beanDefinition61.setKind(factory);
        module.declareDefinition(beanDefinition61, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition61);
        FolderPickerViewModelDefinition folderPickerViewModelDefinition = FolderPickerViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition62 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FolderPickerViewModel.class));
        beanDefinition62.setDefinition(folderPickerViewModelDefinition);
        beanDefinition62.setKind(factory);
        module.declareDefinition(beanDefinition62, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition62);
        FolderPlaylistPickerViewModelDefinition folderPlaylistPickerViewModelDefinition = FolderPlaylistPickerViewModelDefinition.INSTANCE;
        // FolderPlaylistPickerViewModel here and PlaylistPickerViewModel earlier are two different
        // classes in app.picker, each with its own key.
        BeanDefinition beanDefinition63 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FolderPlaylistPickerViewModel.class));
        beanDefinition63.setDefinition(folderPlaylistPickerViewModelDefinition);
        beanDefinition63.setKind(factory);
        module.declareDefinition(beanDefinition63, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition63);
        FolderDetailViewModelDefinition folderDetailViewModelDefinition = FolderDetailViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition64 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(FolderDetailViewModel.class));
        beanDefinition64.setDefinition(folderDetailViewModelDefinition);
        beanDefinition64.setKind(factory);
        module.declareDefinition(beanDefinition64, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition64);
        ContextRepoDefinition contextRepoDefinition = ContextRepoDefinition.INSTANCE;
        BeanDefinition beanDefinition65 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(RenameFolderViewModel.class));
        beanDefinition65.setDefinition(contextRepoDefinition);
        beanDefinition65.setKind(factory);
        module.declareDefinition(beanDefinition65, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition65);
        DatabaseRepoViewModelDefinition databaseRepoViewModelDefinition = DatabaseRepoViewModelDefinition.INSTANCE;
        BeanDefinition beanDefinition66 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(PlanListViewModel.class));
        beanDefinition66.setDefinition(databaseRepoViewModelDefinition);
        beanDefinition66.setKind(factory);
        module.declareDefinition(beanDefinition66, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition66);
        CatalogViewModelDefinition catalogViewModelDefinition = CatalogViewModelDefinition.INSTANCE;
        // ArtistViewModel here and ArtistAvatarViewModel above are distinct keys, each with its
        // own Factory entry.
        BeanDefinition beanDefinition68 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(ArtistViewModel.class));
        beanDefinition68.setDefinition(catalogViewModelDefinition);
        beanDefinition68.setKind(factory);
        module.declareDefinition(beanDefinition68, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition68);
        LibraryViewModelDefinition libraryViewModelDefinition = LibraryViewModelDefinition.INSTANCE;
        // After this last entry the module holds 66 entries, 19 Single and 47 Factory, and every
        // Factory one carries the view-model marker. A new entry means copying a whole block of
        // its kind, because a block missing its declareDefinition call never reaches the module.
        BeanDefinition beanDefinition69 = new BeanDefinition(null, null, Reflection.getOrCreateKotlinClass(LibraryViewModel.class));
        beanDefinition69.setDefinition(libraryViewModelDefinition);
        beanDefinition69.setKind(factory);
        module.declareDefinition(beanDefinition69, new Options());
        ModuleExtKt.setIsViewModel(beanDefinition69);
    }

    /**
     * Function1 is used without type arguments, so invoke takes and returns Object; the typed work
     * lives in declareDefinitions, which can be called directly with a Module, skipping the cast
     * and the Unit return.
     */
    @Override
    public Object invoke(Object p1) {
        // The cast throws ClassCastException unless p1 is a Module. The return value is always
        // Unit.INSTANCE, whatever declareDefinitions registered.
        declareDefinitions((Module) p1);
        return Unit.INSTANCE;
    }
}
