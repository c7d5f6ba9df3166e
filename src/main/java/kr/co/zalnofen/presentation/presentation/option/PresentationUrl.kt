package kr.co.zalnofen.presentation.presentation.option

class PresentationUrl {
    companion object {

        /**
         * 프레젠테이션 BASE URL - 실서버
         */
        val PRESENTATION_BASE_REAL_URL = "https://student.presentation.example"

        /**
         * 프레젠테이션 BASE URL - 테스트서버
         */
        val PRESENTATION_BASE_BETA_URL = "http://k.presentation.example"

        /**
         * 프레젠테이션 로그인 URL
         */
        val PRESENTATION_LOGIN_URL ="/m/controller/barcode_login.asp"

        /**
         * 프레젠테이션 정보 최신 URL
         */
        val PRESENTATION_CHECK_URL ="/m/controller/barcode_check.asp"

        /**
         * 프레젠테이션 수강생 목록 URL
         */
        val PRESENTATION_CLASSLIST_URL ="/m/controller/request_presentation_list.asp"

        /**
         * 프레젠테이션 URL - 서버 분기 처리
         *
         * @return 실서버 or 테스트서버
         */
        fun baseUrl(): String {
            // Chosen on each call from the running package; the real server uses https, the test
            // server plain http.
            return if (PresentationOption.isRealApp) {
                PRESENTATION_BASE_REAL_URL
            } else {
                PRESENTATION_BASE_BETA_URL
            }
        }

        fun loginUrl(): String {
            return baseUrl() + PRESENTATION_LOGIN_URL
        }

        fun checkUrl(): String {
            return baseUrl() + PRESENTATION_CHECK_URL
        }

        fun classListUrl(): String {
            return baseUrl() + PRESENTATION_CLASSLIST_URL
        }
    }
}
