/*
 * Generates a random baby from the two parent profiles stored in settings, or restores one from a
 * numbered save slot, and reveals it behind a band of rising animated stars. init picks skin,
 * hair, eye, ear, nose, head and mouth types and a name, loads the matching part images, computes
 * head-relative offsets and writes everything to the "baby_cache" record, while loadBaby reads the
 * same layout back from "baby_<n>". update and key presses move the star band upward, and paint
 * draws only the part of the baby below the band. The static freeSlot, shared by refreshSlotTitles
 * and saveToSlot, holds the slot a cached baby may be copied into.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import framework.core.app.view.GameBase;
import framework.core.app.view.ViewComponent;
import framework.layout.screen.ScreenLayout;

public final class BabyDresser implements ViewComponent {

	private int offsetX;
	private int offsetY;
	private int width;
	private int height;
	/**
	 * Top edge of the revealed area in absolute y; init sets it to height and scrollStars lowers
	 * it by 10 per call, and paint clips the baby from here down.
	 */
	private int scrollY;
	
	
	/**
	 * Frame at which a star is recycled; paint draws only frames 0 to 2, so a star at 3 stays
	 * invisible until the next scrollStars call moves it and resets it to 0.
	 */
	private static int maxFrame = 3;
	/**
	 * Static, so every init recomputes them and any other instance sees the latest values.
	 */
	private static int starCount, starWidth, columnCount;
	private Image starImage1,   starImage2,   starImage3;
	private Sparkle[] stars;
	/**
	 * Next free position in stars while init fills the three rows.
	 */
	private int starIndex;
	
	
	// intern:
	private Image headImage,   earImage,   leftEyeImage,   rightEyeImage,   leftEye5Image,   rightEye5Image,
	mouthImage,   noseImage,   bodyImage,   bodyTintImage,   hairImage;
	/**
	 * Fields ending in Offset are relative to headX/headY and are scaled through scaleToWidth; the
	 * other coordinates are absolute. The type fields and skinTone select image files in
	 * loadPartImages.
	 */
	private int headX,   headY,   eyeOffsetY,   eyeOffsetX,   earOffsetY,   earX,   mouthOffsetX,   mouthOffsetY,
	noseOffsetX,   noseOffsetY,   bodyX,   bodyY,   hairX,   hairY,
	noseType,   skinTone,   hairType,   eyeType,   earType,   headType,   mouthType;
	private boolean isBoy;
	private String babyName;
	
	/**
	 * Set by loadPartImages and used as the base of scaleToWidth, so images must be loaded before
	 * any offset is scaled.
	 */
	private int headWidth;
	
	/**
	 * -1 means no free slot is known; refreshSlotTitles sets it to an empty slot from 1 to 3, and
	 * saveToSlot resets it after copying.
	 */
	static int freeSlot = -1;

	
	
	/**
	 * Expects setBounds to have run first, since width and height size the star rows and place the
	 * head and body.
	 */
	public final void init(int layoutX, int layoutY, ScreenLayout layout, boolean secondTime) {
		this.scrollY = this.height; // start at the bottom
		

		
		this.starImage1 = GameBase.loadImage("/star_1.png", false);
		this.starImage2 = GameBase.loadImage("/star_2.png", false);
		this.starImage3 = GameBase.loadImage("/star_3.png", false);
		
		
		
		// max. 3 x columnCount:
		starWidth   = starImage1.getWidth() >> 1;
		// One column per half star-image width: a 240 px wide view with 16 px wide stars gives
		// starWidth 8, 30 columns and 90 stars.
		columnCount = this.width / starWidth;
		starCount   = columnCount * 3;
		
		stars = new Sparkle[starCount];
		
		// The first row sits at scrollY with frame 0, and the next two rows sit one and two
		// starWidth lower with frames 1 and 2, so the band starts staggered; x gets a small random
		// jitter.
		for(int i = 0;i < columnCount;i++) {
			Sparkle sparkle = new Sparkle();
			sparkle.x = (i * starWidth) + GameBase.random(5);
			sparkle.y = scrollY + GameBase.random(4);
			sparkle.frame = 0;
			
			stars[i] = sparkle;
			
			starIndex = i; // remember index;
		}
		
		// After the first loop starIndex is columnCount - 1, so this moves it to the first
		// position of the second row.
		starIndex ++;


		for(int i = 0;i < columnCount;i++) {
			Sparkle sparkle = new Sparkle();
			sparkle.x = (i * starWidth) + GameBase.random(5);
			sparkle.y = starWidth + scrollY + GameBase.random(4);
			sparkle.frame = 1;
			
			stars[starIndex] = sparkle;
			
			starIndex ++; 
		}

		for(int i = 0;i < columnCount;i++) {
			Sparkle sparkle = new Sparkle();
			sparkle.x = (i * starWidth) + GameBase.random(5);
			sparkle.y = (starWidth << 1) + scrollY + GameBase.random(4);
			sparkle.frame = 2;
			
			stars[starIndex] = sparkle;
			
			starIndex ++; 
		}
		
		
		// A non-empty load-slot setting restores that slot instead of generating a baby; the
		// return skips the random traits and the cache write, and clearing the setting makes the
		// next init generate again.
		if (GameBase.getSetting("load-slot", "").length() > 0) { // load baby:
			System.out.println("init - retrieve slot: " + GameBase.getId("load-slot", 0));
			
			loadBaby(GameBase.getId("load-slot", 0), true);
			GameBase.setting("load-slot", "", true); // not necessary next time
			
			return;
		}
		
		
		
		// skin tone
		isBoy = GameBase.random(2) == 0;
		
		// Both parents' skin ids plus random(2) pick the tone: parents 1 and 1 give a sum of 2 or
		// 3 and tone 1, sums 4 to 6 give tone 2, and 7 or more passes both later tests and ends at
		// tone 3.
		int skinSum = GameBase.getId("profile.a.skin", 1) + GameBase.getId("profile.b.skin", 1) + GameBase.random(2);
		if (skinSum <= 3) { this.skinTone = 1; }
		if (skinSum > 3)  { this.skinTone = 2; }
		if (skinSum >= 7) { this.skinTone = 3; }
		// hair type
		this.hairType = GameBase.random(14) + 1;
		int parentHairA = GameBase.getId("profile.a.hair", 0);
		int parentHairB = GameBase.getId("profile.b.hair", 0);
		if (hairType == 1 && parentHairA == 4 && parentHairB == 4) {
			hairType = 7;
		}
		if (hairType == 4 || hairType == 7) {
			if (isBoy) {
				// For a boy without a parent of hair 1, only parent A's hair picks the
				// replacement; a value outside 2 to 4 leaves hairType unchanged.
				if (parentHairA == 1 || parentHairB == 1) {
					// keep type
				} else {
					if (parentHairA == 2) { hairType = 9; }
					if (parentHairA == 3) { hairType = 1; }
					if (parentHairA == 4) { hairType = 9; }
				}
			} else {
				if (parentHairA == 1) { hairType = 13; }
				if (parentHairA == 2) { hairType = 6; }
				if (parentHairA == 3) { hairType = 11; }
				if (parentHairA == 4) { hairType = 8; }					
			}
		}
		if (hairType == 6) {
			if (isBoy) {
				hairType = 4;
			} else {
				if (parentHairA == 2 || parentHairA == 4 || parentHairB == 2 || parentHairB == 4) {
					// keep type
				} else {
					hairType = 2;
				}
			}
		}
		if (hairType == 8) {
			if (parentHairA == 4 || parentHairB == 4) {
				// keep type
			} else {
				if (parentHairA == 1) { hairType = 13; }
				if (parentHairA == 2) { hairType = 12; }
				if (parentHairA == 3) { hairType = 14; }
			}
		}
		if (hairType == 12) {
			if (parentHairA == 2 || parentHairB == 2) {
				// keep type
			} else {
				if (parentHairA == 1) { hairType = 13; }
				if (parentHairA == 3) { hairType = 14; }
				if (parentHairA == 4) { hairType = 8; }
			}
		}
		if (hairType == 13) {
			if (parentHairA == 1 || parentHairB == 1) {
				// keep type
			} else {
				if (parentHairA == 2) { hairType = 12; }
				if (parentHairA == 3) { hairType = 14; }
				if (parentHairA == 4) { hairType = 8; }
			}
		}
		if (hairType == 14 || hairType == 10) {
			if (parentHairA == 3 || parentHairB == 3) {
				// keep type
			} else {
				if (parentHairA == 1) { hairType = 13; }
				if (parentHairA == 2) { hairType = 12; }
				if (parentHairA == 4) { hairType = 8; }
			}
		}
		if (hairType == 11) {
			// The reroll for a boy gives 2 to 5 and is not passed through the earlier blocks
			// again, because they have already run.
			if (isBoy) {
				hairType = GameBase.random(4) + 2;
			} else {
				if (parentHairA == 3 || parentHairB == 3) {
					// keep type		
				} else {
					if (parentHairA == 1) { hairType = 13; }
					if (parentHairA == 2) { hairType = 6; }
					if (parentHairA == 4) { hairType = 8; }
				}
			}
		}
		
		// eye type
		int parentEyeA = GameBase.getId("profile.a.eye", 0);
		int parentEyeB = GameBase.getId("profile.b.eye", 0);		
		eyeType = GameBase.random(4) + 1;
		// Type 1 survives only if some parent has eye 3 or 4; otherwise it becomes 2 or 4.
		if (eyeType == 1 && parentEyeA != 3 && parentEyeA != 4 && parentEyeB != 3 && parentEyeB != 4) {
			eyeType = GameBase.random(2) == 0 ? 2 : 4;
		}
		if (eyeType == 3 && skinTone == 3) {
			eyeType = GameBase.random(2) == 0 ? 2 : 4;
		}
		// These last two tests override everything before them: two parents with eye 2 force type
		// 3 even at skin tone 3, and two with eye 4 force type 1.
		if (parentEyeA == 2 && parentEyeB == 2) {
			eyeType = 3;
		}
		if (parentEyeA == 4 && parentEyeB == 4) {
			eyeType = 1;
		}

		
		
		// ear type
		this.earType = GameBase.random(5) + 1; // all kinds
		// Boys never keep ear 3 or 4; those fold into 1 and 2.
		if (isBoy) {
			if (earType == 3) { earType = 1; }
			if (earType == 4) { earType = 2; }
		}
		// nose type
		this.noseType = GameBase.random(5) + 1;
		// head type
		this.headType = GameBase.random(2) + 1;
		// mouth type
		this.mouthType = GameBase.random(7) + 1;

		
		
		// The name comes from the entry n.<k> of the gender's properties file, with k from 1 to
		// name.count; a missing entry gives an empty string and the fallback name.
		String fileName = "/strings_names_" + (isBoy ? "male" : "female") + ".prop";
		GameBase.loadProperties(fileName);
		
		int nameCount = GameBase.getId("name.count", 0);
		System.out.println("name count: " + nameCount);
		String nameTag = "n." + (GameBase.random(nameCount) + 1);
		System.out.println("name index: " + nameTag);
		babyName = GameBase.getSetting(nameTag, "");
		
		if (babyName.length() == 0) {
			babyName = isBoy ? "Max" : "Kim"; // fallback
		}
		
		
		
		// loadImages
		loadPartImages();
		

		// set offsets:
		headX = this.width / 2 - headImage.getWidth() / 2;
		headY = this.height / 2 - headImage.getHeight() / 2;	
		earX  = headX - ((earImage.getWidth() - headImage.getWidth()) / 2);
		
		bodyX = this.width / 2 - bodyImage.getWidth() / 2;
		bodyY = headY + headImage.getHeight() - scaleToWidth(50);

		hairX = this.width / 2 - hairImage.getWidth() / 2;
		hairY = headY + headImage.getHeight() - hairImage.getHeight();
		
		// Values are thousandths of the head width. eyeOffsetX spans 290 to 322 from the left
		// edge, and paint mirrors it at headWidth - eyeOffsetX for the right eye; 500 puts nose
		// and mouth on the head's centre line.
		eyeOffsetX  = scaleToWidth(290 + ((GameBase.random(65)) / 2));
		eyeOffsetY  = scaleToWidth(420 + ((GameBase.random(65)) * 2)); 
		earOffsetY  = scaleToWidth(580 + ((GameBase.random(65))));
		noseOffsetX = scaleToWidth(500);
		noseOffsetY = scaleToWidth(545 + ((GameBase.random(65))));
		mouthOffsetX = scaleToWidth(500);
		mouthOffsetY = scaleToWidth(710 + ((GameBase.random(65))));


		// cache the generated baby:
		ByteArrayOutputStream baout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baout);
		
		try {	
			out.writeInt(headX);
			out.writeInt(headY);
			out.writeInt(eyeOffsetY);
			out.writeInt(eyeOffsetX);
			out.writeInt(earOffsetY);
			out.writeInt(earX);
			out.writeInt(mouthOffsetX);
			out.writeInt(mouthOffsetY);
			out.writeInt(noseOffsetX);
			out.writeInt(noseOffsetY);
			out.writeInt(bodyX);
			out.writeInt(bodyY);
			out.writeInt(hairX);
			out.writeInt(hairY);

			out.writeInt(noseType);
			out.writeInt(skinTone);
			out.writeInt(hairType);
			out.writeInt(eyeType);
			out.writeInt(earType);
			out.writeInt(headType);
			out.writeInt(mouthType);
			
			out.writeBoolean(isBoy);
			
			out.writeUTF(babyName);

			GameBase.saveRecord("baby_cache", baout.toByteArray());
			
		} catch (Exception e) {
			
		}
		

	}

	
	
	/**
	 * Builds file names from the type fields and skin tone (1 white, 2 brown, 3 black), so it must
	 * run after those fields are set by generation or by loadBaby. The body is always the white
	 * variant, with a tone-specific tint image drawn over it for tones 2 and 3.
	 */
	private void loadPartImages() {
		
		String skinPostfix = skinTone == 2 ? "brown" : "white";
		if (skinTone == 3) { skinPostfix = "black"; }
		
		// SKIN:
		headImage    = GameBase.loadImage("/stock/head"  + headType  + "_" + skinPostfix + ".png", false);
		earImage     = GameBase.loadImage("/stock/ear"   + earType   + "_" + skinPostfix + ".png", false);
		leftEyeImage = GameBase.loadImage("/stock/eye"   + eyeType   + "_left.png", false);
		rightEyeImage  = GameBase.loadImage("/stock/eye" + eyeType   + "_right.png", false);
		leftEye5Image  = GameBase.loadImage("/stock/eye5_left.png", false);
		rightEye5Image = GameBase.loadImage("stock/eye5_right.png", false);
		
		// MOUTH:
		mouthImage    = GameBase.loadImage("/stock/mouth" + mouthType + ".png", false);
		noseImage     = GameBase.loadImage("/stock/nose" + noseType + ".png", false);

		// CLOTH:
		bodyImage = GameBase.loadImage("/stock/body_" + (isBoy ? "boy" : "girl") + "_white.png", false);
		
		if (skinTone > 1) {
			bodyTintImage = GameBase.loadImage("/stock/body_" + (isBoy ? "boy" : "girl") + "_" + (skinTone == 2 ? "brown" : "black") + ".png", false); 
		} else {
			bodyTintImage = null; // no tinting on body/skin color
		}
		
		hairImage = GameBase.loadImage("/stock/hair" + hairType + ".png", false);
		
		
		// Read here so that scaleToWidth and the mirrored right-eye position in paint match the
		// loaded head image.
		headWidth = headImage.getWidth();

	}
	


	
	/**
	 * Maps thousandths of headWidth to pixels: with headWidth 300 the divisor is 100000 / 300 =
	 * 333, so scaleToWidth(500) = 50000 / 333 = 150, the head's centre.
	 */
	private int scaleToWidth(int value) {
		return (value * 100) / (100000 / headWidth);
	}
	

	/**
	 * Must be called before init, which reads width and height.
	 */
	public final void setBounds(int offsetX, int offsetY, int width, int height) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width   = width;
		this.height  = height;
	}

	public final void setActive(boolean selectable) {
	}
	
	
	
	public final void update() {
		scrollStars();
	}
	
	
	
	/**
	 * scrollY falls by 10 per call until it is at or below -(3 * starWidth). With height 320 and
	 * starWidth 8 it reaches -30 on the 35th call, and the 36th call replaces stars with an empty
	 * array, so no star is drawn or animated again.
	 */
	private void scrollStars() {
		// scroll:
		if (scrollY > -(starWidth * 3)) {
			scrollY = scrollY - 10;
		} else {
			stars = new Sparkle[0];
		}
		
		// advance frames:
		for(int i = 0;i < stars.length;i++) {
			if (stars[i] != null) {
				// init after max frame
				if (stars[i].frame >= maxFrame) {
					stars[i].y = scrollY + GameBase.random(4);
					stars[i].frame = 0;
				} else {
					// increase or don't
					if (GameBase.random(2) == 1) {
						stars[i].frame ++;
					}
				}
			}
		}

	}
	
	

	/**
	 * A key press also advances the band, so pressing speeds up the reveal.
	 */
	public final void onPointerPressed(int keyCode, int gameAction) {
		scrollStars();
	}

	public final void onPointerReleased(int keyCode, int gameAction) {
	}

	public final void moveBy(int x, int y) {
		this.offsetX += x;
		this.offsetY += y;
	}

	/**
	 * The fills use offsetX/offsetY, but the baby's parts use the absolute positions from init.
	 * Draw order sets overlap: body, then its tint, the ear behind the head, face parts on the
	 * head, and hair last on top.
	 */
	public final void paint(Graphics g) {
		
		g.setColor(222, 37, 163); // pink background
		g.fillRect(offsetX, offsetY, width, height);
		g.setColor(163, 0, 111); // darker pink below the middle of the body
		// Darker fill from the vertical middle of the body down to the bottom of the view.
		g.fillRect(offsetX, bodyY + bodyImage.getHeight() / 2, width, height - (bodyY + bodyImage.getHeight() / 2));
		// Only the area from scrollY down is visible, so the baby appears from below as the band
		// rises; the clip is reset before the name and stars are drawn.
		GameBase.setClip(g, offsetX, scrollY, width, height - scrollY);
		
		
		g.drawImage(bodyImage,    bodyX, bodyY, Graphics.LEFT | Graphics.TOP);
		if (bodyTintImage != null) 
		g.drawImage(bodyTintImage,    bodyX, bodyY, Graphics.LEFT | Graphics.TOP);
		g.drawImage(earImage,     earX,  headY + earOffsetY, Graphics.LEFT | Graphics.VCENTER);		
		g.drawImage(headImage,    headX, headY, Graphics.LEFT | Graphics.TOP);
		g.drawImage(mouthImage,   headX + mouthOffsetX, headY + mouthOffsetY, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(noseImage,    headX + noseOffsetX,  headY + noseOffsetY, Graphics.HCENTER | Graphics.VCENTER);
		// Chosen anew on every paint, so the alternate pair appears only in single frames.
		if (GameBase.random(24) != 0) { // now and then show the alternate eye pair
			g.drawImage(leftEyeImage,  headX + eyeOffsetX,  headY + eyeOffsetY, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(rightEyeImage, headX + headWidth - eyeOffsetX, headY + eyeOffsetY, Graphics.HCENTER | Graphics.VCENTER);			
		} else {
			g.drawImage(leftEye5Image,  headX + eyeOffsetX,  headY + eyeOffsetY, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(rightEye5Image, headX + headWidth - eyeOffsetX, headY + eyeOffsetY, Graphics.HCENTER | Graphics.VCENTER);			
		}

		g.drawImage(hairImage,  hairX,  hairY, Graphics.LEFT | Graphics.TOP);
		
		
		GameBase.resetClip(g);
		// draw name:
		if (scrollY <= 0) {
			Font font = GameBase.getFont("$header");
			g.setFont(font);
		
			g.setColor(163, 0, 111);
			g.drawString(babyName, offsetX + (width >> 1) + 1, 3, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0xffffffff);
			g.drawString(babyName, offsetX + (width >> 1), 2, Graphics.HCENTER | Graphics.TOP);
		}

		
		// Stars are drawn after the clip is reset, on top of everything; a star at frame 3 is
		// skipped.
		for(int i = 0;i < stars.length;i++) {
			if (stars[i] != null) {
				if (stars[i].frame == 0)   { g.drawImage(starImage1, stars[i].x, stars[i].y, Graphics.HCENTER | Graphics.VCENTER); }
				if (stars[i].frame == 1)   { g.drawImage(starImage2, stars[i].x, stars[i].y, Graphics.HCENTER | Graphics.VCENTER); }
				if (stars[i].frame == 2)   { g.drawImage(starImage3, stars[i].x, stars[i].y, Graphics.HCENTER | Graphics.VCENTER); }

			}
		}
	}

	
	
	// 1 loading from cache (baby at this session)
	// 2 loading from slot 1 to 3 regenerating
	
	private boolean loadBaby(final int slotNumber, boolean loadImages) {
		
		// Reads the record in the same order init writes the cache. Returns false if the record is
		// missing or any read fails; fields are assigned as they are read, so a failure part way
		// leaves the earlier fields overwritten. With loadImages false no images are loaded, which
		// lets refreshSlotTitles read just the name.
		final byte[] bytes = GameBase.readRecord("baby_" + (slotNumber), 1);
		
		if (bytes != null) {
			ByteArrayInputStream bain = new ByteArrayInputStream(bytes);
			DataInputStream in = new DataInputStream(bain);
			
			try {
				headX = in.readInt();
				headY = in.readInt();
				eyeOffsetY = in.readInt();
				eyeOffsetX = in.readInt();
				earOffsetY = in.readInt();
				earX = in.readInt();
				mouthOffsetX = in.readInt();
				mouthOffsetY = in.readInt();
				noseOffsetX = in.readInt();
				noseOffsetY = in.readInt();
				bodyX = in.readInt();
				bodyY = in.readInt();
				hairX = in.readInt();
				hairY = in.readInt();
				noseType   = in.readInt();
				skinTone   = in.readInt();
				hairType   = in.readInt();
				eyeType    = in.readInt();
				earType    = in.readInt();
				headType   = in.readInt();
				mouthType  = in.readInt();
				isBoy      = in.readBoolean();
				babyName   = in.readUTF();
	
				
				
				if (loadImages) {
					loadPartImages();
				}
	
				return true;
			} catch (Exception e) {
				return false;
			}			

			
		} else {
			return false;
		}
	}



	
	/**
	 * Does nothing unless refreshSlotTitles has found an empty slot. It copies the cached baby
	 * bytes into that slot, refreshes the titles, then sets freeSlot to -1, overriding any slot
	 * the refresh just found, so another save needs another refreshSlotTitles call. Exceptions are
	 * swallowed.
	 */
	static void saveToSlot() {
		if (freeSlot > 0) {
			try {
				System.out.println("save to slot: " + freeSlot);
				String recordName = "baby_" + freeSlot;
				final byte[] bytes = GameBase.readRecord("baby_cache", 1);
				
				GameBase.saveRecord(recordName, bytes);
				refreshSlotTitles();
				freeSlot = -1;
			} catch (Exception e) {}
		}
	}
	

	
	static void refreshSlotTitles() {
		// A throwaway instance is used because loadBaby writes instance fields.
		BabyDresser d = new BabyDresser();
		
		// Each slot's settings are cleared, then set to "*" and the baby's name when its record
		// loads. freeSlot ends as the highest empty slot: with slots 1 and 3 empty it is 3. It is
		// not cleared first, so with all three slots filled it keeps its earlier value.
		for (int i = 1;i <= 3;i++) {
			GameBase.setting("slot." + i, "", true); // defaults
			GameBase.setting("slot." + i + ".title", "", true);
			
			if (d.loadBaby(i, false)) {
				GameBase.setting("slot." + i, "*", true);
				GameBase.setting("slot." + i + ".title", d.babyName, true);
				
				System.out.println("updateG (" + i + "): " + GameBase.strValue("slot." + i + ".title"));
			} else {
				freeSlot = i;
				System.out.println("updateG FREE: " + freeSlot);
			}
		}
	}
	
}
