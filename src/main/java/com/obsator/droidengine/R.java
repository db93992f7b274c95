package com.obsator.droidengine;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background_01=0x7f020000;
        public static final int background_02=0x7f020001;
        public static final int barra_o2=0x7f020002;
        public static final int bonus_01=0x7f020003;
        public static final int button_01=0x7f020004;
        public static final int button_02=0x7f020005;
        public static final int cornice_o2=0x7f020006;
        public static final int dpad_down=0x7f020007;
        public static final int dpad_left=0x7f020008;
        public static final int dpad_ok=0x7f020009;
        public static final int dpad_right=0x7f02000a;
        public static final int dpad_up=0x7f02000b;
        public static final int ffg_logo=0x7f02000c;
        public static final int fx_smartbomb_exp_01=0x7f02000d;
        public static final int general_01=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int selector=0x7f020010;
        public static final int startpage_01=0x7f020011;
        public static final int title_01=0x7f020012;
    }
    public static final class id {
        public static final int button_backToMenu=0x7f050017;
        public static final int button_dDown=0x7f050005;
        public static final int button_dLeft=0x7f050003;
        public static final int button_dOk=0x7f050002;
        public static final int button_dRight=0x7f050006;
        public static final int button_dUp=0x7f050004;
        public static final int button_highscores=0x7f05000a;
        public static final int button_moreGames=0x7f05000b;
        public static final int button_playAgain=0x7f050015;
        public static final int button_start=0x7f050009;
        public static final int button_submitScore=0x7f050016;
        public static final int glview=0x7f050000;
        public static final int image_oxygen1=0x7f05000f;
        public static final int image_oxygen2=0x7f050010;
        public static final int image_startpage=0x7f050008;
        public static final int image_title=0x7f050007;
        public static final int text_destroyedCount=0x7f050013;
        public static final int text_gameOver=0x7f050011;
        public static final int text_level=0x7f05000c;
        public static final int text_levelCount=0x7f050014;
        public static final int text_msg=0x7f05000e;
        public static final int text_score=0x7f05000d;
        public static final int text_statCounter=0x7f050001;
        public static final int text_totalScore=0x7f050012;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int bonus=0x7f040000;
        public static final int explosion=0x7f040001;
        public static final int laser=0x7f040002;
        public static final int neon_powerup=0x7f040003;
        public static final int ocean_sound=0x7f040004;
        public static final int player_explosion=0x7f040005;
        public static final int wave=0x7f040006;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int back_to_menu=0x7f060010;
        public static final int destroyed_count=0x7f06000d;
        public static final int engine_version=0x7f060000;
        public static final int game_over=0x7f06000b;
        public static final int highscores=0x7f060005;
        public static final int level=0x7f060008;
        public static final int level_2=0x7f060011;
        public static final int more_games=0x7f060006;
        public static final int pause=0x7f060002;
        public static final int play_again=0x7f06000e;
        public static final int ready=0x7f060009;
        public static final int resume=0x7f060003;
        public static final int score=0x7f060007;
        public static final int start=0x7f060004;
        public static final int start_2=0x7f06000a;
        public static final int submit_score=0x7f06000f;
        public static final int total_score=0x7f06000c;
    }
    public static final class style {
        public static final int CustomTheme=0x7f070000;
    }
}
