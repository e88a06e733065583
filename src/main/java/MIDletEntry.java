/*
 * Handles the app's commands and screen layout on top of GameBase. Store and delete commands
 * manage favourites in records keyed "baby_1" to "baby_3" and then return at once. Profile screens
 * copy input values into persistent settings. Leaving the free splash, result or favourite-saved
 * screen first sends the user to the ad screen, with the real command held in pendingCommand until
 * the next call. createView maps layout ids to view classes, and layoutScreen writes the size
 * settings that layouts read before it picks the start screen.
 */
import framework.core.app.view.AdView;
import framework.core.app.view.GameBase;
import framework.core.app.view.TextInputView;
import framework.core.app.view.ViewComponent;

import javax.microedition.lcdui.Image;

/**
 * Commands held back while the ad screen is shown are kept in pendingCommand; NONE means nothing
 * is waiting.
 */
public class MIDletEntry extends GameBase{

	//広告表示後に遷移するコマンド
	private int pendingCommand = NONE;

	protected final void onCommand(int command, int screenId) {
		//お気に入りに保存
		if( command == getId("api-view.store-favorite", 0)) {
			// Default destination after a save; it is replaced by the delete confirmation when no
			// slot is free.
			int nextId = getId("view.favorite-saved", 0);
			
			//空きスロットを探す（未調査の場合のみ）
			if( BabyDresser.freeSlot == -1 ){
				// A value of -1 means the slots were never scanned; 0 is set first so it stays 0
				// when all three records exist.
				BabyDresser.freeSlot = 0;
				for( int i = 1; i <= 3; ++i ){
					String key = "baby_" + i;
					// A null read counts as an empty slot and the first one found is used, e.g.
					// baby_1 present and baby_2 missing gives freeSlot 2.
					if( readRecord(key, 1) == null ){
						BabyDresser.freeSlot = i;
						break;
					}
				}
			}
			
			// Covers 0, the case where all three slots are taken.
			if( BabyDresser.freeSlot <= 0 ){
				//もう無い場合は削除して…の確認
				nextId = getId("view.confirm-delete", 0);
			} else {
				//空きがあるので保存
				BabyDresser.saveToSlot();
			}
			
			// The early return skips both the profile storing and the ad routing below.
			super.onCommand(nextId, screenId);
			return;
		} 
		//削除
		else if( command == getId("api-view.delete-favorite", 0)) {
			//スロットを削除
			int slot = getId("delete-slot", 0);
			// The slot number is taken from the "delete-slot" setting read as an id.
			deleteRecord("baby_" + slot );
			
			//スロットのタイトルを更新
			BabyDresser.refreshSlotTitles();
			
			//保存
			BabyDresser.saveToSlot();
			
			// This also returns early, so no ad is inserted at this step.
			super.onCommand(getId("view.favorite-saved", 0), screenId);
			return;
		} 
		//プロファイルAの場合
		else if( screenId == getId("view.profile.a", 0)){
			//文字列の設定値をprofile-aのものとして保存
			setting("profile.a.name", strValue("input1.name"), true);
			setting("profile.a.eye", strValue("input.eye"), true);
			setting("profile.a.skin", strValue("input.skin"), true);
			setting("profile.a.hair", strValue("input.hair"), true);
			System.out.println("set vals (a): " + strValue("input.skin"));
		} 
		//Bの場合
		if( screenId == getId("view.profile.b", 0)){
			setting("profile.b.name", strValue("input2.name"), true);
			setting("profile.b.eye", strValue("input.eye"), true);
			setting("profile.b.skin", strValue("input.skin"), true);
			setting("profile.b.hair", strValue("input.hair"), true);
		} 

		
		//広告表示画面に到着した場合は、表示完了後に元の画面に戻る
		int nextCommand = command;
	
		//セット済みの場合はそちらが優先
		if( pendingCommand != NONE ){
			// Second call: the held command is sent now and cleared, so each held command is
			// delivered once.
			nextCommand = pendingCommand;
			pendingCommand = NONE;
		
			//広告が読み込まれていない場合
			if( !AdView.isLoaded() ){
				navigate(nextView);
			}
		
		} else {
			//初期化
			pendingCommand = NONE;
		
			//無料の時のみ（idが-1以外ならば有効）
			if( command != NONE ){
				// Only the free splash screen checks for NONE. Result and saved screens always go
				// through the ad.
				if( screenId == getId("view.splash-free", 0)){
					// Trace: command 5 on the splash screen is held, the ad screen is shown, and
					// the next call sends 5.
					pendingCommand = command;
				}
			}
			//結果は常に広告→結果
			if( screenId == getId("view.result", 0) ){
				// If command is NONE, storing it leaves pendingCommand at NONE, so no ad is added.
				pendingCommand = command;
			}
			if( screenId == getId("view.favorite-saved", 0) ){
				pendingCommand = command;
			}
		
			//何かがセットされていた場合
			if( pendingCommand != NONE ){
				//広告画面に行く
				nextCommand = getId("view.ad", 0);
			}
		
		}

		super.onCommand(nextCommand, screenId);
	}

	public final ViewComponent createView(String id)
	{
		ViewComponent v = null;

		// compareTo returning 0 means an exact string match.
		if( id.compareTo("app.menu-item") == 0 ){
			v = new MenuSelector();
		}
		else if( id.compareTo("app.menu-bg") == 0 ){
			v = new MenuBackground();
		}
		else if( id.compareTo("pharo.ex.textinput") == 0){
			v = new TextInputView();
		}
		else if( id.compareTo("app.result") == 0){
			v = new BabyDresser();
		}
		else if( id.compareTo("pharo.ex.ad") == 0){
			v = new AdView();
		}
		else {
			// Ids not listed here fall back to the base class views.
			v = super.createView(id);
		}

		return v;
	}

	public final void layoutScreen()
	{
		super.layoutScreen();

		//画面の各サイズをセット
		for( int i = 10; i <= 100; i += 10 ){
			// Multiplying before dividing keeps precision, e.g. width 240 gives szw-10=24 and
			// szw-50=120.
			setting("szw-" + i, "" + (screenWidth * i / 100), false );
		}

		for( int i = 10; i <= 100; i += 10 ){
			setting("szh-" + i, "" + (screenHeight * i / 100), false );
		}

		//一応画像でも確認
		Image img = loadImage("/top_header.png", true);

		//画面の各サイズをセット
		//ヘッダ
		setting("sz-header-w", "" + img.getWidth(), false);
		setting("sz-header-h", "" + img.getHeight(), false);

		//本体
		int margin = 4; //margin lr
		setting("sz-body-x", "" + margin, false);
		// The shift doubles the margin for both sides, e.g. 240 - 8 = 232.
		setting("sz-body-w", "" + (screenWidth - (getId("sz-body-x", 0) << 1 )), false);
		setting("sz-body-y", "" + (img.getHeight() + 1 ), false);
		// Height runs from just below the header to one pixel above the bottom.
		setting("sz-body-h", "" + (screenHeight - getId("sz-body-y", 0) - 1 ), false);

		//メニューエリア
		setting("sz-menu-y", "" + (img.getHeight() + getMenuOffset() ), false);

		img = loadImage("/menu_bg.png", true);
		// Centres the menu image, e.g. screen 240 and image 200 gives x = 20.
		setting("sz-menu-x", "" + ( ( ( screenWidth / 2 ) - ( img.getWidth() / 2 ) ) ), false);
		setting("sz-menu-w", "" + img.getWidth(), false);
		setting("sz-menu-h", "" + img.getHeight(), false);

		setting("sz-menubottom", "" + ( getId("sz-menu-h", 0) - 2 ), false);

		// Height from the menu top down to the bottom edge, minus the offset once more.
		setting("sz-menufull-h", "" + (screenHeight - getId("sz-menu-y", 0) - getMenuOffset()), false);


		//プロフィールメニューの高さ（目の画像と下部の画像）
		int h  = loadImage("/menu_eye.png",false).getHeight();
		h += loadImage("/menu_bottom.png",false).getHeight();
		setting("sz-menu-profile-h", "" + h, false);

		//最初の画面は無料画面に
		showView(getId("view.splash-free", 0));
		// Saved persistently so the splash screen stays the start view.
		setting("view.start", strValue("view.splash-free"), true);

		//言語の選択が有効で、select-langがtrueの場合は言語選択画面へ
		if( hasLangSelect() && ( getSetting("select-lang", "-").compareTo("true") == 0 ) ) {
			showView( getId("view.lang", 0));
		}

		//スロットのタイトルを更新
		BabyDresser.refreshSlotTitles();

		//広告をオンにする
		setting( "adson" , "true", true);
		
		setting( "img.splash" , "/splash_free.png", true );
	}

}
