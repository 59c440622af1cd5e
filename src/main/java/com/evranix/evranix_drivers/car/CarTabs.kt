/*
 * Builds the car-app templates for a four-tab root screen: a TabTemplate shell whose active tab
 * content comes either from a caller-supplied lambda for Drive or from the Work, Inbox and More
 * builders. Each builder reads cached loads from CarData and live state from CarRepo, turns them
 * into rows capped by contentLimit, and wires row taps to pushes on the screen's ScreenManager.
 * ensure and ensureWork start those loads so the rows can fill in on a later build, and the
 * JvmStatic helpers at the end expose the same pushes to Java click listeners.
 */
package com.evranix.evranix_drivers.car

import androidx.car.app.CarContext
import androidx.car.app.ScreenManager
import androidx.car.app.model.Action
import androidx.car.app.model.CarColor
import androidx.car.app.model.ItemList
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Tab
import androidx.car.app.model.TabContents
import androidx.car.app.model.TabTemplate
import androidx.car.app.model.Template

/** Root tab shell plus the Work, Inbox and More tab contents. */
object CarTabs {
    /**
     * These ids go into Tab.setContentId and come back through onTabSelected, so template can only
     * match a selection if all four stay distinct.
     */
    const val DRIVE = "drive"
    const val WORK = "work"
    const val INBOX = "inbox"
    const val MORE = "more"

    // Refreshes the data a tab shows when it is opened.

    fun ensure(tab: String) {
        // Only WORK and INBOX start loads here; DRIVE, MORE and any unknown id do nothing. The
        // inbox passes 30_000L where the Work loads pass 60_000L.
        when (tab) {
            WORK -> ensureWork()
            INBOX -> CarData.inbox.load(false, 30_000L, null)
        }
    }

    /**
     * Starts all four loads whose data workContent reads for its market, charter, shuttle and
     * courier rows.
     */
    fun ensureWork() {
        CarData.marketTabs.load(false, 60_000L, null)
        CarData.charters.load(false, 60_000L, null)
        CarData.hub.load(false, 60_000L, null)
        CarData.couriers.load(false, 60_000L, null)
    }

    // Inbox: notification list, opens the notification detail on tap.

    fun inboxContent(screen: LiveScreen): Template {
        val ctx = screen.carContext
        val sm = screen.screenManager
        val ld = CarData.inbox
        val inbox = ld.data
        // With no data, a spinner shows while a load runs or while ld.at is still 0. Otherwise an
        // error message appears with a retry action: the unavailable text wins over the error
        // text, and an empty error falls back to a fixed string.
        if (inbox == null) {
            return if (ld.loading || ld.at == 0L)
                MessageTemplate.Builder(cs(2131689622))
                    .setLoading(true)
                    .build()
            else
                MessageTemplate.Builder(
                    if (ld.unavailable) cs(2131689843)
                    else ld.error.ifEmpty { cs(2131689577) },
                )
                    .addAction(
                        Action.Builder()
                            .setTitle(cs(2131689724))
                            .setOnClickListener {
                                // The retry passes true and 0L, then invalidate asks the host for
                                // a new template, which hits the spinner branch while the load
                                // runs.
                                ld.load(true, 0L, null)
                                screen.invalidate()
                            }
                            .build(),
                    )
                    .build()
        }
        // Data that is loaded but holds no items gets a plain message with no actions.
        if (inbox.items.isEmpty()) return MessageTemplate.Builder(cs(2131689613)).build()
        val limit = contentLimit(ctx, 0, 6)
        // One slot is kept for the mark-all-read row when there are unread items.
        val hasUnread = inbox.unread > 0
        return ListTemplate.Builder()
            .setSingleList(
                ItemList.Builder().apply {
                    // Example: with a limit of 6 and 3 unread, 5 notification rows plus the
                    // mark-all-read row fill the 6 slots; with no unread, 6 notification rows
                    // show. Later items are never listed.
                    inbox.items.take(if (hasUnread) limit - 1 else limit).forEach { n ->
                        addItem(
                            Row.Builder()
                                .setTitle((if (n.read) "" else "\u25cf ") + CarText.shorten(n.title.ifEmpty { cs(2131689616) }, 60))
                                .apply {
                                    val line = ArrayList<String>()
                                    // The clock text and the body, each only if non-empty, are
                                    // joined with a middle dot. Body newlines become spaces before
                                    // shortening to 44, and if both parts are empty the row has no
                                    // text line.
                                    CarText.clock(n.atMs).takeIf { it.isNotEmpty() }?.let { line += it }
                                    n.body.takeIf { it.isNotEmpty() }
                                        ?.let { line += CarText.shorten(it.replace('\n', ' '), 44) }
                                    if (line.isNotEmpty()) addText(line.joinToString(" \u00b7 "))
                                }
                                .setBrowsable(true)
                                .setOnClickListener { sm.push(NotificationScreen(ctx, n.id)) }
                                .build(),
                        )
                    }
                    // Mark-all-read row when there are unread items.
                    if (hasUnread) {
                        // The unread count is passed into the row title.
                        addItem(
                            Row.Builder()
                                .setTitle(cs(2131689615, inbox.unread))
                                .setImage(carIcon(ctx, 2131230841))
                                .setOnClickListener { CarInboxActions.markAllRead(screen) }
                                .build(),
                        )
                    }
                }.build(),
            )
            .build()
    }

    // More: SOS, wallet, break, guidance or support call, settings; detail uses back.

    fun moreContent(screen: LiveScreen, detail: Boolean): Template {
        val ctx = screen.carContext
        val sm = screen.screenManager
        val limit = contentLimit(ctx, 0, 6)

        val rows = ArrayList<Row>()
        // Rows show in the order add is called, so the calls below set the list order. The text
        // line is added only when it is non-empty.
        fun add(title: String, text: String?, resId: Int, tint: CarColor, act: () -> Unit) {
            val b =
                Row.Builder()
                    .setTitle(title)
                    .setImage(carIcon(ctx, resId, tint))
                    .setBrowsable(true)
                    .setOnClickListener { act() }
            if (!text.isNullOrEmpty()) b.addText(text)
            rows += b.build()
        }

        add(
            cs(2131689789), cs(2131689785),
            2131230859, CarPalette.bad,
        ) { sm.push(SosScreen(ctx, null)) }
        // The Work row appears only in detail mode, because in the tab shell Work already has its
        // own tab.
        if (detail) add(cs(2131689808), cs(2131689842), 2131230864, CarPalette.neutral) { sm.push(WorkScreen(ctx)) }
        add(cs(2131689835), cs(2131689834), 2131230863, CarPalette.neutral) { sm.push(WalletScreen(ctx)) }
        CarRepo.let { repo ->
            val leftMin = repo.breakMinutesLeft()
            // The break row shows the minutes left only while onBreak is set and leftMin is
            // positive; otherwise it shows a fixed text.
            add(
                cs(2131689523),
                if (repo.onBreak && leftMin > 0) cs(2131689518, CarText.minutes(leftMin))
                else cs(2131689522),
                2131230838, CarPalette.neutral,
            ) { sm.push(BreakScreen(ctx)) }
            // With navigation active, this slot opens guidance; without it, it dials support if a
            // phone number is set; with neither, the list is one row shorter.
            if (repo.nav != null) {
                add(cs(2131689606), cs(2131689608), 2131230852, CarPalette.neutral) { sm.push(GuidanceScreen(ctx)) }
            } else if (repo.supportPhone.isNotBlank()) {
                // Without active navigation the slot dials the support number.
                add(
                    cs(2131689797), repo.supportPhone,
                    2131230860, CarPalette.neutral,
                ) { CarNav.dial(ctx, CarRepo.supportPhone) }
            }
        }
        add(cs(2131689769), cs(2131689770), 2131230858, CarPalette.neutral) { sm.push(CarSettingsHubScreen(ctx)) }

        val b = ItemList.Builder()
        // Detail mode yields at most six rows (SOS, Work, Wallet, Break, guidance or support,
        // Settings). If contentLimit returns fewer, the trailing rows are dropped, Settings first.
        rows.take(limit).forEach(b::addItem)
        // Only detail mode sets a title and a back action; in tab mode the TabTemplate supplies
        // the header.
        return ListTemplate.Builder()
            .let { lb ->
                if (detail) lb.setTitle(cs(2131689662)).setHeaderAction(Action.BACK) else lb
            }
            .setSingleList(b.build())
            .build()
    }

    // Work: live requests, open cargo, charters, shuttles, couriers, declined.

    fun workContent(screen: LiveScreen, detail: Boolean): Template {
        val ctx = screen.carContext
        val sm = screen.screenManager
        val limit = contentLimit(ctx, 0, 6)

        val rows = ArrayList<Row>()
        // Same helper as in moreContent, but the icons are not tinted.
        fun add(title: String, text: String?, resId: Int, act: () -> Unit) {
            val b =
                Row.Builder()
                    .setTitle(title)
                    .setImage(carIcon(ctx, resId))
                    .setBrowsable(true)
                    .setOnClickListener { act() }
            if (!text.isNullOrEmpty()) b.addText(text)
            rows += b.build()
        }

        // Live request slot while online.
        CarRepo.let { repo ->
            if (repo.online) {
                // The request count goes into the title, and the text is chosen by whether that
                // count is above zero.
                val size = repo.requests.size
                add(
                    cs(2131689723, size),
                    if (size > 0) cs(2131689701) else cs(2131689829),
                    2131230844,
                ) { sm.push(RequestsScreen(ctx, false)) }
            }
        }
        // Open cargo totals from the market snapshot; -1 while not loaded.
        val openCount = CarData.marketTabs.data?.tabs?.sumOf { it.count } ?: -1
        add(
            cs(2131689841),
            when {
                // Example: market tabs with counts 2 and 3 give 5 and the first text; all-zero
                // counts give 0 and the second; data that is not loaded gives -1 and the fallback.
                openCount > 0 -> cs(2131689840, openCount)
                openCount == 0 -> cs(2131689639)
                else -> cs(2131689842)
            },
            2131230849,
        ) { sm.push(MarketTabsScreen(ctx)) }
        // Before the charter load returns, the count comes from CarRepo.group.count instead.
        val charterCount = CarData.charters.data?.size ?: CarRepo.group.count
        add(
            cs(2131689603), cs(2131689605, charterCount), 2131230846,
        ) { sm.push(CharterListScreen(ctx)) }
        // Shuttle and courier data that is not loaded counts as 0, so those rows stay hidden until
        // loads report open entries.
        val openShuttles = CarData.hub.data?.trips?.count { it.live } ?: 0
        if (openShuttles > 0) {
            add(
                cs(2131689778), cs(2131689779, openShuttles),
                2131230839,
            ) { sm.push(ShuttleListScreen(ctx)) }
        }
        val openCouriers = CarData.couriers.data?.count { it.open } ?: 0
        if (openCouriers > 0) {
            add(
                cs(2131689557),
                cs(2131689556, openCouriers), 2131230840,
            ) { sm.push(CourierListScreen(ctx)) }
        }
        // Skipped when the main rows already fill the content limit.
        CarRepo.let { repo ->
            if (repo.declined.isNotEmpty() && rows.size < limit) {
                add(
                    cs(2131689715, repo.declined.size),
                    cs(2131689716), 2131230843,
                ) { sm.push(RequestsScreen(ctx, true)) }
            }
        }

        val b = ItemList.Builder()
        // The take still caps the list when the main rows alone go over the limit.
        rows.take(limit).forEach(b::addItem)
        return ListTemplate.Builder()
            .let { lb ->
                if (detail) lb.setTitle(cs(2131689808)).setHeaderAction(Action.BACK) else lb
            }
            .setSingleList(b.build())
            .build()
    }

    // Tab shell.

    fun supported(ctx: CarContext) = level(ctx) >= 6

    fun template(screen: LiveScreen, selected: String, drive: () -> Template, onSelect: (String) -> Unit): Template {
        val ctx = screen.carContext
        // Any unknown selection maps to DRIVE, so the active content id always matches one of the
        // four tabs added below.
        val current = when (selected) {
            WORK -> WORK
            INBOX -> INBOX
            MORE -> MORE
            else -> DRIVE
        }
        // Only the active tab's content is built; other tabs are built when a later call selects
        // them.
        val tabContent = when (current) {
            WORK -> workContent(screen, false)
            INBOX -> inboxContent(screen)
            MORE -> moreContent(screen, false)
            else -> drive()
        }

        // The Inbox tab title shows the unread count only when it is above zero.
        val unread = CarData.inbox.data?.unread ?: 0

        val callback = object : TabTemplate.TabCallback {
            // The callback only forwards the content id; rebuilding with the new selection is left
            // to onSelect.
            override fun onTabSelected(tabContentId: String) {
                onSelect(tabContentId)
            }
        }

        return TabTemplate.Builder(callback)
            .setHeaderAction(Action.APP_ICON)
            .addTab(templateTab(ctx, DRIVE, cs(2131689805), 2131230844))
            .addTab(templateTab(ctx, WORK, cs(2131689808), 2131230864))
            .addTab(templateTab(ctx, INBOX, if (unread > 0) cs(2131689807, unread) else cs(2131689806), 2131230847))
            .addTab(templateTab(ctx, MORE, cs(2131689662), 2131230851))
            .setActiveTabContentId(current)
            .setTabContents(TabContents.Builder(tabContent).build())
            .build()
    }

    // Row actions, as the Java click groups (CarTabsSupplier, CarNotifClickListener,
    // LiveScreenClickListener, CarClickListener) call them.
    @JvmStatic fun openRequests(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(RequestsScreen(ctx, false))
    @JvmStatic fun openSos(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(SosScreen(ctx, null))
    @JvmStatic fun openWork(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(WorkScreen(ctx))
    @JvmStatic fun openWallet(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(WalletScreen(ctx))
    @JvmStatic fun openBreak(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(BreakScreen(ctx))
    @JvmStatic fun openGuidance(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(GuidanceScreen(ctx))
    @JvmStatic fun openSettings(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(CarSettingsHubScreen(ctx))
    @JvmStatic fun openMarketTabs(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(MarketTabsScreen(ctx))
    @JvmStatic fun openCharters(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(CharterListScreen(ctx))
    @JvmStatic fun openShuttles(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(ShuttleListScreen(ctx))
    @JvmStatic fun openCourierList(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(CourierListScreen(ctx))
    @JvmStatic fun openDeclinedRequests(sm: ScreenManager, ctx: CarContext): Unit? = sm.push(RequestsScreen(ctx, true))
    @JvmStatic fun openNotification(sm: ScreenManager, ctx: CarContext, n: CarNotif) = sm.push(NotificationScreen(ctx, n.id))
    @JvmStatic fun markAllRead(screen: LiveScreen) = CarInboxActions.markAllRead(screen)
    /**
     * Does the same as the inbox retry action: a load with true and 0L, followed by invalidate so
     * the screen rebuilds.
     */
    @JvmStatic @JvmName("reloadInbox") internal fun reloadInbox(load: CarLoad<*>, screen: LiveScreen) { load.load(true, 0L, null); screen.invalidate() }

    /**
     * The content id set here is what onTabSelected reports and what setActiveTabContentId must
     * match.
     */
    private fun templateTab(ctx: CarContext, id: String, title: String, resId: Int): Tab =
        Tab.Builder()
            .setTitle(title)
            .setIcon(carIcon(ctx, resId))
            .setContentId(id)
            .build()
}
